/*
 * Runs one step-task input that collects a capped number of photos and shows them on a fixed row
 * of image buttons. The photos come from the camera or from SelectFileActivity. initImageBtns must
 * run first, since it fixes the button list and its size, which every redraw indexes. Tapping a
 * button opens a preview popup for an existing photo, or a take/upload menu whose choice starts
 * the camera or file selection; handleIntent receives the result. New photos are
 * resolution-checked and copied or compressed in a background task, then appended to the shared
 * tagged-file list, and refreshView redraws the buttons from that list. The same list feeds
 * validation, user-input snapshots and state recovery.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.builder.IAttachmentTagDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.IPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.SelectFileActivity;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.handler.listener.ITagOperationListener;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.tasks.steptask.model.MenuItem;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.tasks.steptask.util.ResolutionHelper;
import com.baidu.addressugc.ui.handler.MultiPhotoHandler;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.ImageUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.BitmapHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.model.TaggedFile;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.ShootUploadListUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepTaskShootUploadHandler extends MultiPhotoHandler implements

        IFileOperationListener, ITagOperationListener, IIntentHandler, IStepTaskInputHandler {
    /**
     * Minimum size a camera photo must reach in loadNewPhoto; the height constant is passed first
     * to ResolutionHelper.checkResolution. Picked files are checked against the step view's own
     * minimums instead.
     */
    public final static int PHOTO_WIDTH = 128;
    public final static int PHOTO_HEIGHT = 128;

    private int mViewId;
    private boolean mNecessary;
    private List<ImageView> mBtnImageViewList;
    /**
     * Ordered photos, where entry i is drawn on button i. It starts empty, but setTaggedFiles and
     * recoverState can replace it with another list object.
     */
    private List<TaggedFile> mFiles = new ArrayList<>();
    /**
     * Number of button slots, taken from the holder count; refreshView limits the add button by
     * this as well as by the step view's max.
     */
    private int mMaxPhotoCount;
    /**
     * Button position last tapped on an existing photo; -1 means none, and removeSelectedFile
     * ignores negative values.
     */
    private int mClickedIVIndex = -1;
    public static String PHOTO_BTN_TAG = "photo_btn";
    public static String ATTACHMENT_TYPE = "attachment_type";
    private StepTaskView mStepTaskView;
    /**
     * These bounds are read only by validateInput and are set apart from mStepTaskView.getMax,
     * which caps what the UI lets the user add.
     */
    private int minCount;
    private int maxCount;
    private DynamicFragment mFragment;
    private int mHandlerId;

    public StepTaskShootUploadHandler(DynamicFragment fragment, StepTaskView stepTaskView,
            int handlerId) {
        super(fragment);
        mFragment = fragment;
        mStepTaskView = stepTaskView;
        mHandlerId = handlerId;
    }

    public List<ImageView> getBtnImageViewList() {
        return mBtnImageViewList;
    }

    public List<TaggedFile> getTaggedFiles() {
        return mFiles;
    }

    public void setTaggedFiles(List<TaggedFile> files) {
        mFiles = files;
    }

    public int getClickIVIndex() {
        return mClickedIVIndex;
    }

    public void setClickIVIndex(int clickIVIndex) {
        mClickedIVIndex = clickIVIndex;
    }

    /**
     * When holders is null, the button list stays null and the slot count is unchanged, so
     * refreshView cannot run on such a handler. Each holder's button view is cast to ImageView,
     * tagged with PHOTO_BTN_TAG and given the shared click listener. List order follows holder
     * order, which is the order files are drawn in.
     */
    public void initImageBtns(List<MediaViewHolder> holders) {

        if (holders != null) {
            mMaxPhotoCount = holders.size();
            mBtnImageViewList = new ArrayList<>();
            for (MediaViewHolder holder : holders) {
                ImageView iv = (ImageView)holder.getButtonView();
                iv.setTag(PHOTO_BTN_TAG);
                iv.setOnClickListener(mImageBtnOnClickListener);
                mBtnImageViewList.add(iv);
            }

        }
    }

    private View.OnClickListener mImageBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView iv = (ImageView)v;

            int idx = mBtnImageViewList.indexOf(iv);
            // A slot below the file count holds a photo, so its index is stored as the selection
            // and its file is shown in a popup that reports back to this handler. For example,
            // with two files and a max of at least two, tapping slot 0 or 1 opens the popup, while
            // tapping slot 2, the add button, opens the take/upload menu.
            if (idx < getTaggedFiles().size() || idx > mStepTaskView.getMax()) {
                setClickIVIndex(idx);
                TaggedFile file = getTaggedFiles().get(getClickIVIndex());
                if (file != null) {
                    DI.getInstance(IPopUpDialogBuilder.class, "image_type")
                            .init(mFragment.getActivity(), StepTaskShootUploadHandler.this)
                            .showPopUp(file.getFile());
                }

            } else {
                chooseAction();
            }

        }
    };

    public void chooseAction() {
        DI.getInstance(IAttachmentTagDialogBuilder.class, "select_action")
                .init(mFragment.getActivity(), this).showDialog(prepareListItemData());
    }

    /**
     * The menu labels are the localized take-photo and upload-photo strings. onTagChosen matches
     * the chosen label against the take-photo string, so the two must stay consistent.
     */
    private List<IListItemData> prepareListItemData() {
        List<IListItemData> items = new ArrayList<IListItemData>();
        items.add(new MenuItem(SysFacade.getResourceManager()
                .getString(R.string.tag_action_take_photo)));
        items.add(new MenuItem(SysFacade.getResourceManager()
                .getString(R.string.tag_action_upload_photo)));
        return items;
    }

    /**
     * Puts this handler's id under AttachmentFileHandler.ATTACHMENT_ID and attachment type 0 in
     * the extras, and uses getHandlerId() as the request code. The chosen files are read back in
     * handleIntent from the "files" extra.
     */
    private void goSelectFile() {
        Intent intent = new Intent();
        intent.putExtra(AttachmentFileHandler.ATTACHMENT_ID, mHandlerId);
        intent.putExtra(ATTACHMENT_TYPE, 0);
        intent.setClass(mFragment.getActivity(), SelectFileActivity.class);
        mFragment.getActivity().startActivityForResult(intent, getHandlerId());
    }

    /**
     * Redraws every slot in three passes: thumbnails for existing files, one add button in the
     * first free slot if both the step max and the slot count allow it, then hiding the rest.
     * Example: with 6 slots, max 5 and 2 files, slots 0-1 show photos, slot 2 shows the add icon,
     * and slots 3-5 are reset and made invisible. At 5 files no add button appears and only slot 5
     * is hidden.
     */
    public void refreshView() {

        // 更新文件的显示
        loadAttachments();

        // 添加新的附件按钮
        int fileCount = getTaggedFiles().size();
        if (fileCount < mStepTaskView.getMax() && fileCount < mMaxPhotoCount) {
            addMoreAttachmentBtn(fileCount, mStepTaskView.getMax());
            fileCount++;
        }

        // 隐藏其余按钮
        clearOtherAttachments(fileCount, mMaxPhotoCount);

    }

    private void loadAttachments() {

        // The loop is bounded by both list sizes, so files beyond the slot count are not drawn. A
        // slot is shown only when its file exists on disk. It gets a thumbnail when the file is an
        // image or its attachment carries the image_type tag; otherwise it keeps its previous
        // image.
        for (int i = 0; i < getTaggedFiles().size() && i < getBtnImageViewList().size(); i++) {
            TaggedFile taggedFile = getTaggedFiles().get(i);
            Attachment attachment = (Attachment)taggedFile.getContent();
            if (taggedFile != null) {
                if (taggedFile.getFile() != null && taggedFile.getFile().exists()) {
                    if (taggedFile.getType() == TaggedFile.IMAGE_FILE
                            || attachment.getFileTag().equals("image_type")) {
                        getBtnImageViewList().get(i).setImageBitmap(getSmallBitmap(attachment, mFragment.getActivity()));
                    }

                    getBtnImageViewList().get(i).setVisibility(View.VISIBLE);
                }
            }

        }

    }

    /**
     * index must be below the slot count, which refreshView checks before calling.
     */
    private void addMoreAttachmentBtn(int index, int max) {
        getBtnImageViewList().get(index).setImageResource(R.drawable.v3_i_attach_img);
        getBtnImageViewList().get(index).setVisibility(View.VISIBLE);
    }

    /**
     * Resets slots count through max-1 to the add icon and makes them invisible while they still
     * take layout space. Does nothing when count is at or above max.
     */
    private void clearOtherAttachments(int count, int max) {

        if (count < max) {
            for (int i = count; i < max; i++) {
                getBtnImageViewList().get(i).setImageResource(R.drawable.v3_i_attach_img);
                getBtnImageViewList().get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    private Bitmap getSmallBitmap(Attachment attachment, Activity activity) {
        return BitmapHelper.generateLimitedSizeBitmapByPath(attachment.getFilePath(), -1, 16384);
    }

    /**
     * Any label other than take-photo, including an unexpected one, leads to file selection.
     */
    @Override
    public void onTagChosen(String itemTag) {
        if (TextUtils.equals(itemTag, SysFacade.getResourceManager().getString(
                R.string.tag_action_take_photo))) {
            goTakePhoto();
        } else {
            goSelectFile();
        }

    }

    @Override
    public void handleIntent(int requestCode, int resultCode, Intent data) {

        LogHelper.log(this, "in shoot upload handler inputs");
        if (resultCode == Activity.RESULT_OK) {
            // A result whose data carries a list of Attachment under "files" comes from file
            // selection. Any other result is treated as the camera returning into
            // _tmpPhotoFile.
            if (data != null && data.getSerializableExtra("files") != null) {
                List<Attachment> selectedFile = (List<Attachment>)data.getSerializableExtra("files");
                // When the selection exceeds the remaining room, only an informational dialog is
                // shown. Processing still continues, and checkImageResolution keeps at most as
                // many files as fit. Example: with max 4, 3 files held and 2 picked, the dialog
                // appears and at most one picked file is added.
                if (selectedFile.size() > mStepTaskView.getMax() - getTaggedFiles().size()) {
                    DI.getInstance(IDialogBuilder.class).init(mFragment.getActivity())
                            .setTitle("提示").setMessage("最多只能添加" + mStepTaskView.getMax() + "个附件~")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
                checkImageResolution(selectedFile);
            } else {
                LogHelper.log(this, "Back from TAKE_PHOTO");
                // A camera result is only expected after _tmpPhotoFile was set. It is cleared once
                // a photo is added, so a second camera result without a new capture throws
                // here.
                if (_tmpPhotoFile == null)
                    throw new RuntimeException("tmpPhotoFile is empty!");
                loadNewPhoto(_tmpPhotoFile);
            }
        } else {
            // Any non-OK result shows a failure toast and deletes the pending camera file if it
            // exists, whichever request started it.
            SysFacade.showToast("获取附件失败~~");
            if (_tmpPhotoFile != null && _tmpPhotoFile.exists()) {
                _tmpPhotoFile.delete();
            }
        }

    }

    /**
     * Works in a UI-hosted async task. The background step checks the photo against PHOTO_HEIGHT
     * and PHOTO_WIDTH; a failing photo only produces a toast and leaves the temp file and
     * _tmpPhotoFile as they are. A passing photo is written to a fresh converted file, and the UI
     * callback appends it and redraws. If no converted file can be obtained, a storage-failure
     * toast is shown and no task starts.
     */
    private void loadNewPhoto(final File tmpPhotoFile) {
        final File convertedFile = FileManager
                .getTempConvertedPhotoFile(mFragment.getActivity());
        if (convertedFile != null) {
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost(mFragment)
                    .setBackgroundRunnable(
                            new IBackgroundRunnable() {
                                @Override
                                public ICallbackRunnable runOnBackgroundThread(
                                        IExecutionControl control)
                                        throws Exception {
                                    boolean resolutionChecked = ResolutionHelper.checkResolution(
                                            PHOTO_HEIGHT, PHOTO_WIDTH,
                                            ImageUtil.getOptionOfImageFile(tmpPhotoFile));
                                    if (!resolutionChecked) {
                                        return new ICallbackRunnable() {
                                            @Override
                                            public void runOnUIThread() throws Exception {
                                                SysFacade.showToast("对不起，图片分辨率过低，不符合本次任务的要求！");
                                            }
                                        };
                                    } else {
                                        // Quality 0 compresses the photo into the converted file,
                                        // while any other quality hands it to IOHelper.rename. The
                                        // temp file is deleted afterwards only if it still exists.
                                        if (mStepTaskView.getQuality() == 0) {
                                            ImageUtil.compressImage(tmpPhotoFile,
                                                    convertedFile);
                                        } else {
                                            IOHelper.rename(tmpPhotoFile, convertedFile,
                                                    true);
                                        }
                                        if (tmpPhotoFile.exists()) {
                                            tmpPhotoFile.delete();
                                        }
                                        return new ICallbackRunnable() {

                                            @Override
                                            public void runOnUIThread()
                                                    throws Exception
                                            {
                                                // The list changes here on the UI thread. Clearing
                                                // _tmpPhotoFile after the add marks the capture as
                                                // used before the redraw shows the new slot.
                                                getTaggedFiles().add(
                                                        new TaggedFile(
                                                                "",
                                                                convertedFile,
                                                                TaggedFile.IMAGE_FILE,
                                                                getAttachmentFromFile(convertedFile),
                                                                mStepTaskView.getDescription(),
                                                                ""));
                                                _tmpPhotoFile = null;
                                                refreshView();

                                            }
                                        };
                                    }
                                }

                            })
                    .setWorkingMessage(
                            SysFacade.getResourceManager().getString(R.string.photo_get_text))
                    .setFailureMessage(
                            "照片压缩失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
                    .setOnFinishListener(new OnFinishListener() {

                        @Override
                        public void onFinish(int status) {
                        }
                    }).execute();
        } else {
            SysFacade
                    .showToast("照片读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
        }

    }

    /**
     * Builds the attachment for a camera photo from the converted file's name, path and current
     * length, with type 0 and the image_type tag so loadAttachments draws its thumbnail. Call it
     * only after the file is written so the size is final.
     */
    private Attachment getAttachmentFromFile(final File file) {
        Attachment ret = new Attachment();
        ret.setAttachmentType(0);
        ret.setFileName(file.getName());
        ret.setFilePath(file.getPath());
        ret.setFileSize(file.length());
        ret.setFileTag("image_type");
        return ret;

    }

    /**
     * Number of picked files rejected for low resolution in the latest checkImageResolution run.
     * The background step resets it at the start, and the finish listener reads it to choose the
     * singular or plural toast.
     */
    private int mLowResolutionCounter = 0;

    /**
     * Runs in a background task and redraws when it finishes. Room is the step max minus current
     * files. A file below the step's minimum height and width is counted and skipped without using
     * room. Each other file is compressed (quality 0) or copied into a new converted file, then
     * appended with its original Attachment. Example: with max 4, 1 file held and picks A (low),
     * B, C, D, E, A is counted, B-D are added, and the loop stops at E.
     */
    private void checkImageResolution(final List<Attachment> selectedFiles) {
        SysFacade.getEasyAsyncTaskWithUI(mFragment)
                .setBackgroundRunnable(
                        new IBackgroundRunnable() {

                            @Override
                            public ICallbackRunnable runOnBackgroundThread(
                                    IExecutionControl control)
                                    throws Exception {
                                int extra = mStepTaskView.getMax() - getTaggedFiles().size();
                                mLowResolutionCounter = 0;
                                for (Attachment attachment : selectedFiles) {
                                    // Once room reaches zero the loop breaks, so files past the
                                    // cap are neither checked nor counted as low resolution.
                                    if (extra > 0) {
                                        File convertedFile;
                                        File file = new File(attachment.getFilePath());
                                        if (!ResolutionHelper.checkResolution(mStepTaskView.getMinResolutionHeight(),
                                                mStepTaskView.getMinResolutionWidth(),
                                                ImageUtil.getOptionOfImageFile(file))) {
                                            mLowResolutionCounter++;
                                            continue;
                                        }
                                        convertedFile = FileManager
                                                .getTempConvertedPhotoFile(mFragment.getActivity());
                                        if (mStepTaskView.getQuality() == 0) {
                                            ImageUtil.compressImage(file, convertedFile,
                                                    false);
                                        } else {
                                            IOHelper.copyFile(file, convertedFile);
                                        }
                                        getTaggedFiles().add(
                                                new TaggedFile("", convertedFile,
                                                        TaggedFile.IMAGE_FILE,
                                                        attachment, mStepTaskView.getDescription(),
                                                        ""));
                                        extra--;
                                    } else {
                                        break;
                                    }
                                }
                                return null;
                            }

                        })
                .setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int status) {
                        // The redraw runs only on success, but the low-resolution toast is shown
                        // whatever the status, using the count left by the background step.
                        if (status == OnFinishListener.FINISH_STATE_SUCCESS) {
                            refreshView();
                        } else {
                            SysFacade.showToast("加载图片失败，请重试");
                        }
                        if (mLowResolutionCounter > 0) {
                            SysFacade
                                    .showToast(mLowResolutionCounter == 1 ? "对不起，这张图片分辨率太低了，不符合本次任务的要求！" : "对不起，有"
                                            + mLowResolutionCounter +
                                            "张图片分辨率太低了，不符合本次任务的要求！");
                        }

                    }
                })
                .setWorkingMessage("正在加载图片")
                .execute();

    }

    /**
     * Only the delete tag does anything; it removes the file at the last tapped slot.
     */
    @Override
    public void onFileOperation(int operationTag, IFileOperationHandler callback) {
        // 0 表示删除操作
        if (operationTag == StepTaskConstants.LISTENER_FILE_DELETE) {
            removeSelectedFile();
        }
    }

    /**
     * Returns silently unless the stored index is non-negative, below the step max and below the
     * current file count. After removal, later files shift down one slot for the redraw, and the
     * stored index is left unchanged.
     */
    public void removeSelectedFile() {

        int index = getClickIVIndex();
        if (index < 0 || index >= mStepTaskView.getMax()) {
            return;
        }

        if (index >= getTaggedFiles().size()) {
            return;
        }
        deleteFileAt(index);

        refreshView();
    }

    private void deleteFileAt(int position) {
        if (position >= 0 && position < getTaggedFiles().size()) {
            getTaggedFiles().remove(position);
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
     * The returned input always carries the date. Only when executeValidate is false does it get a
     * file list, copied into a new ArrayList so later edits to this handler's list do not change
     * it; the TaggedFile objects themselves stay shared.
     */
    @Override
    public IUserInput getUserInput(ILocation location, Date date, boolean executeValidate) {
        IUserInput ret = new ShootUploadListUserInput(date);
        if (!executeValidate) {
            List<TaggedFile> fileList = new ArrayList<TaggedFile>();
            fileList.addAll(getTaggedFiles());
            ((ShootUploadListUserInput)ret).setFileList(fileList);
        }
        return ret;
    }

    @Override
    public ValidateResult validateInput(ILocation lastLoc) {
        // Fails when the list is null, shorter than minCount or longer than maxCount, with the
        // same prompt in every case. With both bounds at zero, only an empty list passes.
        if (getTaggedFiles() == null) {
            return new ValidateResult(false, "请先上传或拍摄图片");
        } else {
            if (getTaggedFiles().size() < getMinCount()) {
                return new ValidateResult(false, "请先上传或拍摄图片");

            }

            if (getTaggedFiles().size() > getMaxCount()) {
                return new ValidateResult(false, "请先上传或拍摄图片");
            }
        }
        return new ValidateResult(true, "");
    }

    /**
     * savedInput must be a ShootUploadListUserInput, or the cast throws. Its list becomes this
     * handler's list by reference, and the buttons must already be set up for the redraw.
     */
    @Override
    public void recoverState(IUserInput savedInput) {
        setTaggedFiles(((ShootUploadListUserInput)savedInput).getFileList());
        refreshView();
    }

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public void setViewId(int viewId) {
        mViewId = viewId;
    }

    /**
     * @return the necessary
     */
    @Override
    public boolean isNecessary() {
        return mNecessary;
    }

    /**
     * @param necessary the necessary to set
     */
    public void setNecessary(boolean necessary) {
        mNecessary = necessary;
    }

}
