/*
 * Lets a user attach up to max pictures to a mark question, taken with the camera or picked from
 * files, and turns them into user input. init reads min, max, quality, file and camera from the
 * question extras and gives every slot button the same click listener. A click on a filled slot
 * opens a preview pop-up; a click on an empty slot goes through getWay to the camera, the file
 * picker or a choice dialog. handleIntent sends picked files to checkImageResolution and camera
 * shots to loadNewPhoto, and both add converted temp files to the shared container before calling
 * refreshView. getUserInput copies each file to its final place, and recoverState rebuilds the
 * container from saved input.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.conf.MarkConstants;
import com.baidu.addressugc.mark.page.fragment.MarkPageFragment;
import com.baidu.addressugc.mark.page.model.MarkMultiFileContainer;
import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkFileUserInput;
import com.baidu.addressugc.mark.page.view.builder.dialog.MarkImageFilePopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.PhotoActionTagSelectBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.SelectFileActivity;
import com.baidu.addressugc.tasks.steptask.handler.AttachmentFileHandler;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.handler.listener.ITagOperationListener;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.tasks.steptask.model.MenuItem;
import com.baidu.addressugc.tasks.steptask.util.ResolutionHelper;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.ImageUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.BitmapHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;

public class MarkTaskPictureInputHandler extends AbstractMarkTaskInputHandler
    implements ITagOperationListener, IFileOperationListener {
  public static String PHOTO_BTN_TAG = "photo_btn";
  /**
   * Smallest width and height a picture must reach in ResolutionHelper.checkResolution; smaller
   * images are counted as low resolution and not added.
   */
  public static final int PHOTO_WIDTH = 128;
  public static final int PHOTO_HEIGHT = 128;
  /**
   * Slot index of the last filled slot that was clicked, or -1 until one is. onFileOperation uses
   * it to pick the file to delete.
   */
  private int mClickedIVIndex = -1;
  private List<ImageView> mBtnImageViewList;
  /**
   * Holds the chosen pictures as file and string entries; pictures added here get an empty string.
   * It is created only once, so calling init again keeps the files already chosen.
   */
  private MarkMultiFileContainer mPictureContainer;
  /**
   * Target file for the camera. goTakePhoto sets it, a cancelled capture deletes it, and it is
   * cleared after the shot is added.
   */
  private File _tmpPhotoFile;

  /**
   * Pictures rejected for low resolution in the last checkImageResolution run. It is written on
   * the background thread and read in onFinish.
   */
  private int mLowResolutionCounter = 0;
  /**
   * min and max bound the picture count. A quality of 0 copies files unchanged and any other value
   * compresses them. file and camera equal to 1 enable the picker and the camera.
   */
  private int min;
  private int max;
  private int quality;
  private int file;
  private int camera;

  public MarkMultiFileContainer getContainer() {
    return mPictureContainer;
  }

  @Override
  public IMarkTaskInputHandler init(MarkPageFragment fragment, View view, int viewId,
      MarkQuestion que) {
    super.init(fragment, view, viewId, que);
    // The view tag must hold the List of MediaViewHolder for the slots, otherwise this cast fails.
    initImageBtns((List<MediaViewHolder>) view.getTag());
    // A missing extra gives 0, so a question with no "max" has no room for pictures.
    min = getDefaultValue(que, "min");
    max = getDefaultValue(que, "max");
    quality = getDefaultValue(que, "quality");
    file = getDefaultValue(que, "file");
    camera = getDefaultValue(que, "camera");
    if (mPictureContainer == null) {
      mPictureContainer = new MarkMultiFileContainer();
    }
    return this;
  }

  /**
   * Example: extra "3" gives 3 and an absent key gives 0. A non-numeric value throws
   * NumberFormatException from parseInt.
   */
  private int getDefaultValue(MarkQuestion que, String key) {
    String result = que.getExtra(key);
    return result == null ? 0 : Integer.parseInt(result);
  }

  /**
   * The order of the holders sets the slot index, and that index matches the file index in the
   * container. Null holders leave the button list as it was.
   */
  public void initImageBtns(List<MediaViewHolder> holders) {
    if (holders == null)
      return;
    mBtnImageViewList = new ArrayList<ImageView>();
    for (MediaViewHolder holder : holders) {
      ImageView iv = (ImageView) holder.getButtonView();
      iv.setTag(PHOTO_BTN_TAG);
      iv.setOnClickListener(mImageBtnOnClickListener);
      mBtnImageViewList.add(iv);
    }
  }

  /**
   * Example: file=1 and camera=0 opens the picker directly. When both are 1, or neither is, a
   * dialog offers both choices.
   */
  private void getWay() {
    if (file == 1 && camera == 1) {
      chooseAction();
    } else if (file == 1) {
      goSelectFile();
    } else if (camera == 1) {
      goTakePhoto();
    } else {
      chooseAction();
    }
  }

  private void chooseAction() {
    // The labels come from the same resource strings that onTagChosen compares against.
    List<IListItemData> dataList = new ArrayList<IListItemData>();
    dataList.add(
        new MenuItem(SysFacade.getResourceManager().getString(R.string.tag_action_take_photo)));
    dataList.add(
        new MenuItem(SysFacade.getResourceManager().getString(R.string.tag_action_upload_photo)));

    new PhotoActionTagSelectBuilder().init(mFragment.getActivity(), this).showDialog(dataList);
  }

  @Override
  public void onTagChosen(String tagName) {
    // Any tag other than the take-photo label, null included, opens the file picker.
    if (TextUtils.equals(tagName,
        SysFacade.getResourceManager().getString(R.string.tag_action_take_photo))) {
      goTakePhoto();
    } else {
      goSelectFile();
    }
  }

  @Override
  public void onFileOperation(int operation, IFileOperationHandler handler) {
    // Only a delete operation removes a picture, and only when the last clicked index is still inside
    // both max and the current list.
    if (operation == MarkConstants.LISTENER_FILE_DELETE && mClickedIVIndex >= 0 && mClickedIVIndex < max
        && mClickedIVIndex < this.getContainer().getFiles().size()) {
      // Removing an entry shifts later files down one slot, so refreshView redraws every slot from
      // the list.
      this.getContainer().getFiles().remove(mClickedIVIndex);
      refreshView();
    }
  }

  /**
   * The slot index is the button's position in mBtnImageViewList, which matches the file's
   * position in the container.
   */
  private View.OnClickListener mImageBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ImageView iv = (ImageView) v;
      int index = mBtnImageViewList.indexOf(iv);
      // A click on a slot below the file count shows that file in a pop-up whose delete action
      // comes back through onFileOperation. Example: with 2 files and max 3, slot 1 opens the
      // pop-up and slot 2 calls getWay.
      if (!(index >= MarkTaskPictureInputHandler.this.getContainer().getFiles().size()
          && index <= max)) {
        mClickedIVIndex = index;
        Entry<File, String> item = MarkTaskPictureInputHandler.this.getContainer().getFiles()
            .get(index);
        File selection = item.getKey();
        if (selection != null) {
          new MarkImageFilePopUpDialogBuilder().init(mFragment.getActivity(),
              MarkTaskPictureInputHandler.this).showPopUp(selection);
        }
      } else {
        getWay();
      }

    }
  };

  public void goTakePhoto() {
    // The camera writes into the temp file passed as EXTRA_OUTPUT. mViewId is the request code so
    // the result can be routed back here. If no temp file can be made, nothing is launched.
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    _tmpPhotoFile = FileManager.getTempPhotoFile(mFragment.getActivity());
    if (_tmpPhotoFile != null) {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(_tmpPhotoFile));
      mFragment.getActivity().startActivityForResult(intent, this.mViewId);
    }
  }

  private void goSelectFile() {
    // The picker gets mViewId as the attachment id and type 0, and returns its choice in the
    // "files" extra that handleIntent reads.
    Intent intentToSelectFile = new Intent();
    intentToSelectFile.putExtra(AttachmentFileHandler.ATTACHMENT_ID, mViewId);
    intentToSelectFile.putExtra(AttachmentFileHandler.ATTACHMENT_TYPE, 0);
    intentToSelectFile.setClass(mFragment.getActivity(), SelectFileActivity.class);
    mFragment.getActivity().startActivityForResult(intentToSelectFile, this.mViewId);
  }

  /**
   * handle return activity result.
   */
  @Override
  public void handleIntent(int requestCode, int resultCode, Intent data) {
    LogHelper.log(this, "PHOTO Hanlder handle inputs" + requestCode + " " + resultCode);
    // A "files" extra marks a picker result, and a result without it is treated as a camera shot.
    // A non-OK result from either deletes any leftover camera temp file.
    if (resultCode == Activity.RESULT_OK) {
      LogHelper.log(this, "Back from TAKE_PHOTO");
      if (data != null && data.hasExtra("files")) {
        List<Attachment> tempFileList = (List<Attachment>) data.getSerializableExtra("files");
        // This only warns. checkImageResolution still adds up to the remaining room. Example: max
        // 5 with 3 held and 4 picked shows the dialog, then adds the first 2 pictures that pass.
        if (tempFileList.size() > max - this.getContainer().getFiles().size()) {
          DI.getInstance(IDialogBuilder.class).init(mFragment.getActivity()).setTitle("提示")
              .setMessage("最多只能添加" + max + "个图片~")
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              }).create().show();
        }
        checkImageResolution(tempFileList);
      } else {
        /** camera */
        LogHelper.log(this, "back from activity " + _tmpPhotoFile);
        loadNewPhoto(_tmpPhotoFile);
      }
    } else {
      if (_tmpPhotoFile != null && _tmpPhotoFile.exists()) {
        _tmpPhotoFile.delete();
      }
    }
  }

  /**
   * Works on a background task: it skips low-resolution pictures, copies or compresses the rest
   * into new temp files and adds them to the container. onFinish then redraws and shows toasts.
   */
  private void checkImageResolution(final List<Attachment> attachments) {
    SysFacade.getEasyAsyncTaskWithUI(mFragment)
        .setBackgroundRunnable(new IBackgroundRunnable() {
          @Override
          public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
              throws Exception {
            int processCount = 0;
            // Remaining room, measured when the background run starts.
            int maxCount = max - MarkTaskPictureInputHandler.this.getContainer().getFiles().size();
            mLowResolutionCounter = 0;
            for (Attachment attachment : attachments) {
              // processCount counts only accepted pictures, so rejected ones take no room.
              if (processCount >= maxCount) {
                break;
              }
              File newFile = new File(attachment.getFilePath());
              if (!ResolutionHelper.checkResolution(PHOTO_WIDTH, PHOTO_HEIGHT,
                  ImageUtil.getOptionOfImageFile(newFile))) {
                ++mLowResolutionCounter;
                continue;
              }
              File convertedFile =
                  FileManager.getTempConvertedPhotoFile(mFragment.getActivity());
              if (quality == 0) {
                IOHelper.copyFile(newFile, convertedFile);
              } else {
                ImageUtil.compressImage(newFile, convertedFile, false);
              }
              // Entries are added from the background thread; the slots are redrawn only once
              // onFinish runs.
              MarkTaskPictureInputHandler.this.getContainer().getFiles()
                  .add(new SimpleEntry<File, String>(convertedFile, ""));
              processCount++;
            }
            return null;
          }
        })
        .setOnFinishListener(new OnFinishListener() {
          @Override
          public void onFinish(int finishState) {
            refreshView();
            // The view is refreshed even after a failure, so pictures added before it stay shown.
            if (finishState != FINISH_STATE_SUCCESS) {
              SysFacade.showToast("部分图片加载失败，请重试");
            }
            if (mLowResolutionCounter > 0) {
              SysFacade.showToast("对不起，有" + mLowResolutionCounter + "张图片分辨率过低，不符合本次任务的要求！");
            }
          }
        })
        .setWorkingMessage("正在加载图片")
        .execute();
  }

  private void loadNewPhoto(final File tmpPhotoFile) {
    // The converted target is made on the UI thread first; null stops here with a toast and leaves
    // the camera file in place.
    final File convertedFile = FileManager.getTempConvertedPhotoFile(mFragment.getActivity());
    if (convertedFile != null) {
      DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(mFragment)
          .setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                throws Exception {
              // A low-resolution shot only shows a toast; the temp file is kept and nothing is
              // added.
              if (!ResolutionHelper.checkResolution(PHOTO_WIDTH, PHOTO_HEIGHT,
                  ImageUtil.getOptionOfImageFile(tmpPhotoFile))) {
                return new ICallbackRunnable() {
                  @Override
                  public void runOnUIThread() throws Exception  {
                    SysFacade.showToast("对不起，图片分辨率过低，不符合本次任务的要求！");
                  }
                };
              }
              // Quality 0 moves the shot into the converted file; any other value compresses it
              // there. Either way the temp file is removed afterwards if it still exists.
              if (quality == 0) {
                IOHelper.rename(tmpPhotoFile, convertedFile, true);
              } else {
                ImageUtil.compressImage(tmpPhotoFile, convertedFile);
              }
              if (tmpPhotoFile.exists()) {
                tmpPhotoFile.delete();
              }
              return new ICallbackRunnable() {
                @Override
                public void runOnUIThread() throws Exception  {
                  // The file is added on the UI thread. _tmpPhotoFile is then cleared so a later
                  // cancelled capture does not delete anything.
                  MarkTaskPictureInputHandler.this.getContainer().getFiles()
                      .add(new SimpleEntry<File, String>(convertedFile, ""));
                  _tmpPhotoFile = null;
                  refreshView();
                }
              };
            }
          })
          .setWorkingMessage(SysFacade.getResourceManager().getString(R.string.photo_get_text))
          .setFailureMessage("照片压缩失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
          .execute();
    } else {
      SysFacade.showToast("照片读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
    }

  }



  /*
   * refresh UI(display photo)
   */
  public void refreshView() {
    // Slots below the file count get thumbnails, the first empty slot shows the add image, and
    // later slots up to max are hidden. Example: max 4 with 2 files draws thumbnails in slots 0
    // and 1, shows the add image in slot 2 and hides slot 3.
    List<Entry<File, String>> files = this.getContainer().getFiles();
    Bitmap bm;
    int size = files.size();
    int i;
    for (i = 0; i < size && i < mBtnImageViewList.size(); ++i) {
      Entry<File, String> item = files.get(i);
      File selection = item.getKey();
      // A slot whose file is null or gone keeps the image it already had.
      if (selection == null || !selection.exists())
        continue;
      bm = getSmallBitmap(selection);
      mBtnImageViewList.get(i).setImageBitmap(bm);
      mBtnImageViewList.get(i).setVisibility(View.VISIBLE);
    }
    if (size < max) {
      mBtnImageViewList.get(size).setImageResource(R.drawable.v3_i_attach_img);
      mBtnImageViewList.get(size).setVisibility(View.VISIBLE);
    }
    // Moves past the slot that shows the add image.
    size++;
    for (; size < max; size++) {
      mBtnImageViewList.get(size).setImageResource(R.drawable.v3_i_attach_img);
      mBtnImageViewList.get(size).setVisibility(View.GONE);
    }

  }

  private Bitmap getSmallBitmap(File file) {
    return BitmapHelper.generateLimitedSizeBitmap(file, -1, 128 * 128);
  }

  @Override
  public IMarkUserInput getUserInput(ILocation loc, Date date, boolean isUserInput) {
    // Each file is copied to a final photo file of the same name, and the temp copy is deleted
    // unless the paths match. setList then points the container at the final files, so a later
    // call copies from them.
    MarkFileUserInput fileUserInput = new MarkFileUserInput(date);
    for (Entry<File, String> entry : this.getContainer().getFiles()) {
      File target = FileManager.getFinalPhotoFile(mFragment.getActivity(), entry.getKey().getName());
      // Files copied before this point stay copied when the exception ends the loop.
      if (target == null) {
        throw new RuntimeException("SDCard not available.");
      }
      LogHelper.log(this, "save file to" + target);
      IOHelper.copyFile(entry.getKey(), target);
      if (!entry.getKey().getPath().equals(target.getPath())) {
        LogHelper.log(this, "delete tmp file" + entry.getKey());
        entry.getKey().delete();
      }
      fileUserInput.getFileList().add(new SimpleEntry<File, String>(target, entry.getValue()));
    }
    setList(fileUserInput);

    return fileUserInput;
  }

  @Override
  public ValidateResult validateInput(ILocation loc) {
    List<Entry<File, String>> list = this.getContainer().getFiles();
    if (list == null) {
      return new ValidateResult(false, "请录入照片");
    }
    // Both bounds are inclusive. Example: with min 1 and max 3, 0 or 4 pictures fail and 1 to 3
    // pass.
    if (list.size() < min) {
      return new ValidateResult(false, "请至少录入" + min + "张照片");
    }
    if (list.size() > max) {
      return new ValidateResult(false, "至多" + max + "张照片");
    }
    return new ValidateResult(true, "");
  }


  @Override
  public void recoverState(IMarkUserInput markUserInput) {
    // The input must be a MarkFileUserInput, as setList casts it.
    this.setList(markUserInput);
    this.refreshView();
  }

  private void setList(IMarkUserInput markUserInput) {
    // Entries are copied into a new list, so the container does not share the input's list.
    List<Entry<File, String>> list = new ArrayList<Entry<File, String>>();
    for (ISerializableEntry<File, String> entry : ((MarkFileUserInput) markUserInput).getFileList()) {
      list.add(new SimpleEntry<File, String>(entry.getKey(), entry.getValue()));
    }
    this.getContainer().setFiles(list);
  }

}
