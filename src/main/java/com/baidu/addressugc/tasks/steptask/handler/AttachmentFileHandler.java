/*
 * Manages a row of attachment slots for one step of a step task. The user picks files through a
 * tag dialog or directly through a picker activity, and the picked list comes back through
 * handleIntent. Images then go through background checks (GPS, resolution, aspect ratio, duplicate
 * MD5) before being stored; other files are stored as they are. Either way they are stored as
 * TaggedFile entries in mFiles, and refreshView redraws the slots from that list. The clicked slot
 * index, the current tag and the rejection counters are shared between the listeners, the
 * background task and its finish callback. initImageBtns and setMaxCount must run before
 * refreshView can draw anything useful.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.builder.IAttachmentTagDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.IPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.FileChooseActivity;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.SelectFileActivity;
import com.baidu.addressugc.tasks.steptask.file_manager.helper.FileIconHelper;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.handler.listener.ITagOperationListener;
import com.baidu.addressugc.tasks.steptask.manager.LBSPoiUserInputManager;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.addressugc.tasks.steptask.model.AttachmentViewHolder;
import com.baidu.addressugc.tasks.steptask.model.MenuItem;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.tasks.steptask.util.ResolutionHelper;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.ImageUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.GeoUtils;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.BitmapHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.model.PoiInfo;
import com.baidu.android.microtask.model.TaggedFile;
import com.baidu.android.microtask.userinput.AttachmentListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttachmentFileHandler extends AbstractStepTaskInputHandler
    implements IFileOperationListener, ITagOperationListener, IIntentHandler {
  /**
   * Every slot ImageView gets this view tag; ATTACHMENT_ID carries the handler id into the picker
   * intent, and ATTACHMENT_TYPE is read back from the result intent to choose how the files are
   * added.
   */
  public static String ATTACHMENT_BTN_TAG = "attachment_btn";
  public static String ATTACHMENT_ID = "attachment_id";
  public static String ATTACHMENT_TYPE = "attachment_type";
  // 缩略图尺寸
  public static final int ATTACHMENT_IMG_WIDTH = 128;
  // 用户选择文件所用组件的类型，MEDIA--包括视频与音频；OTHER--TXT文件及其他文件
  public static final int GET_MEDIA = 1;
  public static final int GET_OTHER = 2;

  private DynamicFragment mFragment;
  private StepTaskView mStepTaskView;
  private LBSPoiUserInputManager mUserInputManager;
  // 最大可添加附件个数
  private int mMaxAttachmentCount;
  // 附件Id
  private int mHandlerId;
  /**
   * Ordered list of stored files; entry i is drawn in slot i, and setFiles or recoverState replace
   * the whole list reference.
   */
  private List<TaggedFile> mFiles = new ArrayList<TaggedFile>();
  // 用户选择的是哪个附件。对应的附件加载
  private int mClickedIVIndex = -1;
  /**
   * Label given to every file added next; it stays empty until onTagChosen sets it and is not
   * reset after use, so later picks reuse it.
   */
  private String mCurrentTag = "";

  private List<AttachmentViewHolder> btnViewList;
  private List<ImageView> btnImageViewList;

  private StepMediaPlayer stepMediaPlayer;

  /**
   * maxCount caps stored files and minCount is checked in validateInput; both are set from outside
   * and default to 0, unlike mMaxAttachmentCount, which counts the drawn slots.
   */
  private int maxCount;
  private int minCount;

  /**
   * Maps the tapped view to its slot index; a slot at or past the file count opens the add flow,
   * otherwise the index is recorded and a popup chosen by the file's tag is shown. With 2 files,
   * tapping slot 2 adds a file, while tapping slot 1 opens the popup for the second file.
   */
  private View.OnClickListener mImageBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ImageView clickedIV = (ImageView) v;
      int index = btnImageViewList.indexOf(clickedIV);
      if (index >= getFiles().size() && index <= getMaxCount()) {
        addNewFile();
      } else {
        setClickIVIndex(index);

        TaggedFile taggedFile = getFiles().get(getClickIVIndex());

        DI.getInstance(IPopUpDialogBuilder.class,
            ((Attachment) taggedFile.getContent()).getFileTag()).init(
            mFragment.getActivity(), AttachmentFileHandler.this).showPopUp(
            taggedFile.getFile());

      }
    }
  };

  public AttachmentFileHandler(DynamicFragment fragment,
                               StepTaskView stepTaskView, int id) {
    mFragment = fragment;
    mStepTaskView = stepTaskView;
    mHandlerId = id;
    // The manager is a shared singleton holding the MD5 registry used for duplicate checks across
    // handlers.
    mUserInputManager = LBSPoiUserInputManager.getInstance();
  }

  public List<AttachmentViewHolder> getBtnViewList() {
    return btnViewList;
  }

  public List<TaggedFile> getFiles() {
    return mFiles;
  }

  public void setFiles(List<TaggedFile> files) {
    mFiles = files;
  }

  public int getClickIVIndex() {
    return mClickedIVIndex;
  }

  public void setClickIVIndex(int index) {
    mClickedIVIndex = index;
  }

  @Override
  public int getHandlerId() {
    return mHandlerId;
  }

  @Override
  public void setHandlerId(int handlerId) {
    mHandlerId = handlerId;
  }

  public String getAttachImageType() {
    return mStepTaskView.getAttachImageType();
  }

  public int getAttachmentType() {
    return mStepTaskView.getFileType();
  }

  /**
   * A null list leaves the handler unchanged; btnImageViewList keeps the holders' order so indexOf
   * in the listeners gives the slot index.
   */
  public void initImageBtns(List<AttachmentViewHolder> btnViewList) {
    if (btnViewList != null) {
      mMaxAttachmentCount = btnViewList.size();
      this.btnViewList = btnViewList;
      btnImageViewList = new ArrayList<ImageView>();
      for (AttachmentViewHolder holder : btnViewList) {
        ImageView iv = holder.getImageView();
        iv.setTag(ATTACHMENT_BTN_TAG);
        iv.setOnClickListener(mImageBtnOnClickListener);
        iv.setOnLongClickListener(mImageOnLongClickListener);
        btnImageViewList.add(iv);
      }
    }
  }

  /**
   * An empty options type opens the picker at once; any other value, null included, shows the tag
   * dialog, whose onTagChosen callback then opens the picker.
   */
  public void addNewFile() {
    String optionsType = mStepTaskView.getOptionsType();
    if (TextUtils.equals(optionsType, "")) {
      goSelectFile(getAttachmentType());
    } else {
      showTagSelectDialog();
    }
  }

  private void showTagSelectDialog() {
    DI.getInstance(IAttachmentTagDialogBuilder.class,
        mStepTaskView.getOptionsType()).init(mFragment.getActivity(), this)
        .showDialog(prepareListItemData());
  }

  /**
   * Builds one menu entry per option name, in order; with no options the dialog receives an empty
   * list.
   */
  private List<IListItemData> prepareListItemData() {
    List<IListItemData> inputSelectList = new ArrayList<IListItemData>();
    if (mStepTaskView.getOptionsWithAttributes() != null) {
      for (int i = 0; i < mStepTaskView.getOptionsWithAttributes().size(); i++) {
        IListItemData itemToShow = null;
        itemToShow = new MenuItem(mStepTaskView.getOptionsWithAttributes()
            .get(i).getName());
        inputSelectList.add(itemToShow);
      }
    }
    return inputSelectList;
  }

  /**
   * The handler id is sent both as an extra and as the request code; types 0 and 1 go to the media
   * selector with the type extra, and every other type goes to the general file chooser.
   */
  public void goSelectFile(int attachmentType) {
    Intent intent = new Intent();
    intent.putExtra(ATTACHMENT_ID, getHandlerId());

    switch (attachmentType) {
      case 0: // 图片及媒体使用选择器，其他情形跳转到通用文件选择器
      case 1:
        intent.putExtra(ATTACHMENT_TYPE, getAttachmentType());
        intent.setClass(mFragment.getActivity(), SelectFileActivity.class);
        mFragment.getActivity().startActivityForResult(intent, getHandlerId());
        break;
      default:
        intent.setClass(mFragment.getActivity(), FileChooseActivity.class);
        mFragment.getActivity().startActivityForResult(intent, getHandlerId());
        break;
    }
  }

  /**
   * Adds files without any checks, keeping their original paths, until the remaining capacity is
   * used up. For example, with maxCount 5, 3 stored and 4 picked, only the first 2 are added; if
   * maxCount is already reached, none are added.
   */
  private void setTaggedFiles(final List<Attachment> files) {
    int remainCount = getMaxCount() - getFiles().size();
    for (Attachment attachment : files) {
      if (remainCount <= 0) {
        break;
      }

      getFiles().add(
          new TaggedFile(mCurrentTag,
              new File(attachment.getFilePath()), getAttachmentType(),
              attachment, mStepTaskView.getDescription(), attachment.getMD5()));
      -- remainCount;
    }
    refreshView();
  }

  /**
   * Rejection and acceptance tallies written by the background loop and read by its finish
   * callback; they are reset at the start of each run.
   */
  private int outOfGPSCounter = 0;
  private int outOfAspectRadioCounter = 0;
  int lowResolutionCounter = 0;
  private int validCounter = 0;
  private int invalidMD5Counter = 0;

  /**
   * Runs on a background thread. Each picked image is checked in order: GPS, then resolution, then
   * aspect ratio, then duplicate; the first failed check counts it and skips the image. Accepted
   * images are compressed or copied into a temp file and appended to mFiles from that thread.
   */
  private void checkImageResolution(final List<Attachment> files) {
    SysFacade.getEasyAsyncTaskWithUI(mFragment)
        .setBackgroundRunnable(new IBackgroundRunnable() {
          @Override
          public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctrl) throws Exception {
            // Capacity is computed once before the loop and decremented only for accepted images.
            int remainCount = getMaxCount() - getFiles().size();

            outOfGPSCounter = 0;
            lowResolutionCounter = 0;
            outOfAspectRadioCounter = 0;
            validCounter = 0;
            invalidMD5Counter = 0;

            PoiInfo poiInfo = mFragment.getTaskInfo().getPOIInfo();

            for (Attachment attachment : files) {
              if (remainCount <= 0) {
                break;
              }

              File file = new File(attachment.getFilePath());

              // 检测GPS
              if(mStepTaskView.isNeedCheckGPS() && poiInfo != null) {
                // The geo distance between the photo's embedded GPS point and the POI is divided
                // by 100, truncated to int and compared with the app constant; this only runs when
                // the view requires GPS and a POI exists.
                int distance = (int) GeoUtils.getGeoDistance(ImageUtil.readGPSPointFromPic(file.getPath()),
                    new CommonGeoPoint(poiInfo.getLongitude(), poiInfo.getLatitude())) / 100;
                if(distance > AppConstants.DEFAULT_LBS_GPS_DISTANCE) {
                  ++ outOfGPSCounter;
                  continue;
                }
              }
              // 检测分辨率
              if(!ResolutionHelper.checkResolution(
                  mStepTaskView.getMinResolutionHeight(), mStepTaskView.getMinResolutionWidth(),
                  ImageUtil.getOptionOfImageFile(file))) {
                ++ lowResolutionCounter;
                continue;
              }
              // 检测宽高比
              if (mStepTaskView.getMinAspectRadio() > 0) {
                if(!ResolutionHelper.checkAspectRadio(mStepTaskView.getMinAspectRadio(),
                    ImageUtil.getOptionOfImageFile(file))) {
                  ++ outOfAspectRadioCounter;
                  continue;
                }
              }
              // 检测重复
              if(mStepTaskView.isRemoveDuplicate()) {

                InputStream inputStream = new FileInputStream(attachment.getFilePath());
                final String md5 = ImageUtil.getImageMD5(inputStream);

                if(!mUserInputManager.validateAttachmentMD5(md5)) {
                  ++ invalidMD5Counter;
                  continue;
                } else {
                  List<String> md5List = mUserInputManager.getAttachmentMD5Map().get(getHandlerId());
                  if(md5List != null) {
                    md5List.add(md5);
                  } else {
                    md5List = new ArrayList<String>();
                    md5List.add(md5);
                  }
                  mUserInputManager.getAttachmentMD5Map().put(getHandlerId(), md5List);
                  attachment.setMD5(md5);
                }
              }

              File tempConvertedPhotoFile = FileManager.getTempConvertedPhotoFile(mFragment.getActivity());

              // A quality of 0 recompresses the image into the temp file; any other value copies
              // it byte for byte.
              if (mStepTaskView.getQuality() == 0f) {
                ImageUtil.compressImage(file, tempConvertedPhotoFile, false);
              } else {
                IOHelper.copyFile(file, tempConvertedPhotoFile);
              }

              getFiles().add(new TaggedFile(mCurrentTag, tempConvertedPhotoFile,
                  getAttachmentType(),
                  attachment, mStepTaskView.getDescription(),
                  attachment.getMD5()));

              -- remainCount;
              ++ validCounter;

              // "add_tag" 类型一次只添加一张
              if(TextUtils.equals(mStepTaskView.getOptionsType(), "add_tag")
                  && validCounter >= 1) {
                break;
              }
            }

            // After the loop, the POI's submit count is set to the total number of stored files.
            if(poiInfo != null) {
              poiInfo.setSubmitNum(getFiles().size());
            }

            return null;
          }
        }).setOnFinishListener(new OnFinishListener() {
          @Override
          public void onFinish(int status) {
            // Slots are redrawn only on success; each non-zero counter then gets its own toast,
            // with singular wording for 1 and the count for more, e.g. 3 low-resolution images
            // give a message naming 3.
            if(status == OnFinishListener.FINISH_STATE_SUCCESS) {
              refreshView();
            } else {
              SysFacade.showToast("加载图片失败，请重试");
            }
            if (outOfGPSCounter > 0) {
              SysFacade.showToast(outOfGPSCounter == 1 ? "对不起，这张图片GPS定位信息不符合要求！" :
                  "对不起，有" + outOfGPSCounter + "张图片GPS定位信息不符合要求！");
            }
            if (lowResolutionCounter > 0) {
              SysFacade.showToast(lowResolutionCounter == 1 ? "对不起，这张图片分辨率太低了，不符合本次任务的要求！" :
                  "对不起，有" + lowResolutionCounter + "张图片分辨率太低了，不符合本次任务的要求！");
            }
            if (outOfAspectRadioCounter > 0) {
              SysFacade.showToast(outOfAspectRadioCounter == 1 ? "对不起，这张图片宽高比太低了，不符合本次任务的要求！" :
                  "对不起，有" + outOfAspectRadioCounter + "张图片宽高比太低了，不符合本次任务的要求！");
            }
            if(invalidMD5Counter > 0) {
              SysFacade.showToast(invalidMD5Counter == 1 ? "对不起，这张图片已经添加过了，请重新添加！" :
                  "对不起，有" + invalidMD5Counter + "张图片已经添加过了，请重新添加！");
            }
            // The add_tag notice appears when one image was accepted out of a larger selection,
            // because that mode stops after the first accepted image.
            if(TextUtils.equals(mStepTaskView.getOptionsType(), "add_tag")
                && validCounter == 1 && files.size() > 1) {
              SysFacade.showToast("一次只能添加一张照片及描述");
            }
          }
        })
        .setWorkingMessage("正在加载图片")
        .execute();

  }

  /**
   * Draws the filled slots, then places the add button in the next slot if both maxCount and the
   * slot count allow it, then clears the rest. For example, with 5 slots, maxCount 3 and 2 files,
   * slots 0–1 show thumbnails and slot 2 is the add button; with 3 files there is no add button
   * and clearing starts at 3.
   */
  public void refreshView() {
    loadAttachments();
    int count = getFiles().size();
    if (count < getMaxCount() && count < mMaxAttachmentCount) {
      addMoreAttachmentBtn(count, getMaxCount());
      ++ count;
    }
    clearOtherAttachments(count, mMaxAttachmentCount);
  }

  /**
   * 根据选择的附件截取缩略图片/视频首帧并加载到界面上
   */
  private void loadAttachments() {
    // Bounded by both the file count and the slot count, so files beyond the drawn slots are not
    // shown.
    for (int i = 0; i < getFiles().size() && i < getBtnViewList().size(); ++i) {
      final TaggedFile file = getFiles().get(i);
      Attachment attachment = (Attachment)file.getContent();
      // A missing file is skipped, so its slot keeps whatever it showed before.
      if(file == null || file.getFile() == null || !file.getFile().exists()) {
        continue;
      }
      
      // Images get a downscaled bitmap, videos a first-frame thumbnail, and all other files an
      // icon chosen from the file name.
      if (file.getType() == TaggedFile.IMAGE_FILE || (attachment.getFileTag().equals("image_type"))) {
        
        getBtnViewList().get(i).getImageView()
                .setImageBitmap(getSmallBitmap(attachment, mFragment.getActivity()));
        
      } else if (file.getType() == TaggedFile.VIDEO_FILE || (attachment.getFileTag().equals("video_type"))) {
      
        getBtnViewList().get(i).getImageView()
                .setImageBitmap(ThumbnailUtils.createVideoThumbnail(file.getFile().getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
        
      } else {
        
        getBtnViewList().get(i).getImageView()
                .setImageBitmap(BitmapFactory.decodeResource(mFragment.getResources(),
                    FileIconHelper.getIconResourceByName(file.getFile().getPath())));

      }
      
      
      // The slot is made visible and its caption is set to the file's tag.
      getBtnViewList().get(i).getImageView().setVisibility(View.VISIBLE);
      getBtnViewList().get(i).getTextView().setText(file.getTag());
    }
  }

  /**
   * 如果未到最大数量，显示增加附件按钮
   */
  private void addMoreAttachmentBtn(int index, int maxCount) {
    // Attachment type 0 uses the image placeholder icon; every other type uses the generic one.
    if (getAttachmentType() == 0) {
      getBtnViewList().get(index).getImageView()
              .setImageResource(R.drawable.v3_i_attach_img);
    } else {
      getBtnViewList().get(index).getImageView()
              .setImageResource(R.drawable.v3_i_attach_other);
    }
    getBtnViewList().get(index).getImageView().setVisibility(
            View.VISIBLE);
    getBtnViewList().get(index).getTextView().setText("");
  }

  /**
   * 清除未有文件的按钮显示内容，加号，标注等
   */
  private void clearOtherAttachments(int startindex, int maxCount) {
    // Slots without files are reset to the placeholder icon with an empty caption and hidden, so a
    // later refresh that reveals them starts from a blank state.
    if (startindex < maxCount - 1) {
      for (int i = startindex; i < maxCount; i++) {
        if (getAttachmentType() == 0) {
          getBtnViewList().get(i).getImageView().setImageResource(
              R.drawable.v3_i_attach_img);
        } else {
          getBtnViewList().get(i).getImageView().setImageResource(
              R.drawable.v3_i_attach_other);
        }
        getBtnViewList().get(i).getImageView().setVisibility(
            View.INVISIBLE);
        getBtnViewList().get(i).getTextView().setText("");
      }
    }
  }

  private Bitmap getSmallBitmap(Attachment file, Activity activity) {
    // Delegates to BitmapHelper using only the attachment's path; the size arguments are passed
    // through as given.
    return BitmapHelper.generateLimitedSizeBitmapByPath(
            file.getFilePath(), -1,
            16384);

  }

  /**
   * Uses the index recorded by the last tap or long press and ignores indices that hold no file.
   * Removing index 1 from A, B, C leaves A, C, and the redraw shifts C into slot 1 and puts the
   * add button in slot 2.
   */
  public void removeSelectedFile() {
    int clickIVIndex = getClickIVIndex();
    if (clickIVIndex >= 0 && clickIVIndex < getMaxCount()) {
      if (clickIVIndex >= getFiles().size()) {
        return;
      }
      deleteFileAt(clickIVIndex);

      refreshView();
    }
  }

  private void deleteFileAt(int index) {
    if (index < 0 || index >= getFiles().size()) {
      return;
    }
    // The hash is unregistered from the shared manager before removal, so the same image can be
    // added again later.
    if(mStepTaskView.isRemoveDuplicate()) {
      mUserInputManager.removeAttachmentMD5(getHandlerId(),
          getFiles().get(index).getMd5());
    }
    getFiles().remove(index);
  }

  /**
   * Called by the popup with the chosen operation, it acts on the file at mClickedIVIndex, so a
   * click must have set that index first. The player is created lazily for audio-tagged files and
   * reused across calls.
   */
  @Override
  public void onFileOperation(int operation, IFileOperationHandler handler) {
    Attachment attachment = (Attachment) mFiles.get(mClickedIVIndex)
        .getContent();
    if(attachment.getFileTag().equals("audio_type")) {
      if (stepMediaPlayer == null) {
        LogHelper.log(this, "[BUG] Initialize new StepMediaPlayer in attachment");
        stepMediaPlayer = new StepMediaPlayer();
      }
    }

    switch (operation) {
      case StepTaskConstants.LISTENER_FILE_DELETE: // 删除
        removeSelectedFile();
        break;
      case StepTaskConstants.LISTENER_AUDIO_START: // 播放
        stepMediaPlayer.startPlaying(mFiles.get(mClickedIVIndex).getFile(), handler);
        break;
      case StepTaskConstants.LISTENER_AUDIO_SUSPEND: // 暂停
        stepMediaPlayer.suspendPlaying(handler);
        break;
      case StepTaskConstants.LISTENER_AUDIO_STOP: // 停止
        stepMediaPlayer.stopPlaying(handler);
        break;
      default:
        break;
    }
  }

  /**
   * Callback from the tag dialog: the tag is stored first so the files returned by the picker are
   * labelled with it.
   */
  @Override
  public void onTagChosen(String tag) {
    mCurrentTag = tag;
    goSelectFile(getAttachmentType());
  }

  /**
   * Records the slot index only when it lies inside the slot list; it returns false so the long
   * press is not consumed.
   */
  private View.OnLongClickListener mImageOnLongClickListener = new View.OnLongClickListener() {

    @Override
    public boolean onLongClick(View v) {
      ImageView clickedIV = (ImageView) v;
      int index = btnImageViewList.indexOf(clickedIV);
      if (index < getBtnViewList().size()) {
        setClickIVIndex(index);
      }
      return false;
    }
  };

  @Override
  public void handleIntent(int requestCode, int resultCode, Intent intent) {

    // On success the "files" extra is read; any other result code only shows a failure toast.
    if (resultCode == Activity.RESULT_OK) {
      List<Attachment> fileList = (List<Attachment>) intent.getSerializableExtra("files");
      LogHelper.log(this, "AttachmentHandler get file list");

      // Exceeding the remaining capacity shows a notice but does not stop processing; both add
      // paths then keep only as many files as still fit.
      if (fileList.size() > (getMaxCount() - getFiles().size())) {
        DI.getInstance(IDialogBuilder.class)
                .init(mFragment.getActivity())
                .setTitle("提示")
                .setMessage("最多只能添加" + getMaxCount() + "个附件~")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                }).create().show();
      }

      // A missing type extra defaults to 1; type 1 with image attachments goes through the checks,
      // type 2 or non-image type 1 is added directly, and other values are ignored.
      switch (intent.getIntExtra(ATTACHMENT_TYPE, 1)) {
        case 1:
          if (getAttachmentType() == 0) {
            checkImageResolution(fileList);
          } else {
            setTaggedFiles(fileList);
          }
          break;
        case 2:
          setTaggedFiles(fileList);
          break;
        default:
          break;
      }
    } else {
      SysFacade.showToast("获取附件失败~~");
    }
  }

  public int getMinCount() {
    return minCount;
  }

  public void setMinCount(int minCount) {
    this.minCount = minCount;
  }

  public int getMaxCount() {
    return maxCount;
  }

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  /**
   * Only when not confirming does the input get a copy of the file list and the image type, so
   * later edits to mFiles do not change the submitted list; a confirming input carries only the
   * date.
   */
  @Override
  public IUserInput getUserInput(ILocation location, Date date,
                                 boolean isConfirm) {
    IUserInput userInput = new AttachmentListUserInput(date);
    if (!isConfirm) {
      List<TaggedFile> fileClone = new ArrayList<TaggedFile>();
      fileClone.addAll(getFiles());
      ((AttachmentListUserInput) userInput).setFileList(fileClone);
      userInput.setExtra(getAttachImageType());
    }
    return userInput;
  }

  /**
   * The same message is returned for a null list, too few files or too many; with min 1 and max 3,
   * 0 files fail and 2 pass.
   */
  @Override
  public ValidateResult validateInput(ILocation location) {
    if (getFiles() == null) {
      return new ValidateResult(false, "请先上传文件");
    } else if (getFiles().size() < getMinCount()) {
      return new ValidateResult(false, "请先上传文件");
    } else if (getFiles().size() > getMaxCount()) {
      return new ValidateResult(false, "请先上传文件");
    }
    return new ValidateResult(true, "");
  }

  /**
   * Adopts the saved list by reference as mFiles and redraws the slots from it.
   */
  @Override
  public void recoverState(IUserInput userInput) {
    setFiles(((AttachmentListUserInput) userInput).getFileList());
    refreshView();
  }
}
