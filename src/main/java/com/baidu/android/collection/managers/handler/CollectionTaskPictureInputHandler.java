/*
 * Collects pictures for one question of a collection task. Each image button shows either an
 * attached picture or the next empty slot, and tapping an empty slot opens the system camera, a
 * guided camera screen or a file picker, depending on the question's collect way and guide
 * settings. Results come back through handleIntent: picked attachments go to checkImageResolution
 * and single captures go to loadNewPhoto. Both add the final file to the shared container on a
 * background task, then call refreshView and uploadFile. A long press stores the pressed index in
 * mClickedIVIndex, and the delete choice arrives later in onFileOperation. init must run before
 * any button is touched.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.AbstractCollectionActivity;
import com.baidu.android.collection.activity.AbstractCollectionTaskActivity;
import com.baidu.android.collection.activity.CollectionCameraActivity;
import com.baidu.android.collection.activity.CollectionSelectFileActivity;
import com.baidu.android.collection.managers.CollectionFileManager;
import com.baidu.android.collection.managers.CollectionFileUploadManager;
import com.baidu.android.collection.managers.handler.callback.IFileOperationHandler;
import com.baidu.android.collection.managers.handler.listener.IFileOperationListener;
import com.baidu.android.collection.managers.handler.listener.ITagOperationListener;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection.model.CollectionMultiFileContainer;
import com.baidu.android.collection.model.MediaViewHolder;
import com.baidu.android.collection.model.MenuItem;
import com.baidu.android.collection.model.input.CollectionFileUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.model.task.CollectionImageGuideSetting;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionFileEditSelectBuilder;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionPhotoActionTagSelectBuilder;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionPictureFilePopUpDialogBuilder;
import com.baidu.android.collection.util.ImageUtil;
import com.baidu.android.collection.util.ResolutionHelper;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidubce.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for two dialogs: ITagOperationListener receives the camera-or-file
 * choice from chooseAction, and IFileOperationListener receives the delete choice from the
 * long-press menu.
 */
public class CollectionTaskPictureInputHandler extends AbstractCollectionFileTaskInputHandler
        implements ITagOperationListener, IFileOperationListener {

    /**
     * Set as the tag of every picture button in initImageBtns, replacing whatever tag the button
     * view had before.
     */
    public static String PHOTO_BTN_TAG = "photo_btn"; // 标示图片按钮

    // 图片按钮列表
    private List<ImageView> mBtnImageViewList;
    // 最大文件数
    private int max;
    // 最小文件数
    private int min;
    // 质量参数
    private int quality;
    // 采集方式，拍照 和 文件,储存内容为是否存储 FILE 1采有，0不采用
    private int file;
    // 采集方式，照相机 和 文件,储存内容为是否存储 CAMERA 1采有，0不采用
    private int camera;
    // 存储拍照的临时文件
    private File tmpPhotoFile;
    // 当前点击图片按钮的序号
    private int mClickedIVIndex = -1;
    // 分辨率过低的图片数目计数
    private int mLowResolutionCounter = 0;
    // 开启本地录制图片引导模块
    private int imageGuide = NO_GUIDE;
    // 本地录制引导文字说明
    private String imageGuideSettingTextContent;
    // 本地录制引导图片或视频
    private String imageGuideSettingMediaUrl;

    /**
     * imageGuide is compared against these two values; GUIDE sends captures through
     * CollectionCameraActivity and expects the picture back as a "photo" extra, while NO_GUIDE
     * uses the system camera writing into tmpPhotoFile.
     */
    private static final int GUIDE = 1;
    private static final int NO_GUIDE = 0;

    // 监听器
    private View.OnClickListener mImageBtnOnClickListener = new View.OnClickListener() {
        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        public void onClick(View v) {
            // Buttons are matched to files by position, so the button's index in mBtnImageViewList
            // is also the index of its file in the container.
            ImageView iv = (ImageView) v;
            int index = mBtnImageViewList.indexOf(iv);
            // An index at or past the file count is an empty slot and starts a capture; for
            // example, with 2 files, tapping button 2 calls getWay, while tapping button 0 or 1
            // acts on an existing file.
            if (index >= getContainer().getFiles().size() && index <= max) {
                // 照相还是拍照
                getWay();
            } else {
                // A file that passed its check opens a preview popup, and a failed one shows the
                // reason stored with it in the container.
                if (CollectionMultiFileContainer.fileIsValid(getContainer().getFiles().get(index))) {
                    File file = getContainer().getFiles().get(index).getKey();
                    if (null != file) {
                        new CollectionPictureFilePopUpDialogBuilder().init(activity,
                                CollectionTaskPictureInputHandler.this).showPopUp(file);
                    }
                } else {
                    String reason = CollectionMultiFileContainer.getFileReason(getContainer().getFiles().get(index));
                    showFailMsgDialog(reason);
                }
            }
        }

    };

    private View.OnLongClickListener mImageBtnOnLongClickListener = new View.OnLongClickListener() {

        /*
         * (non-Javadoc)
         * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
         */
        public boolean onLongClick(View v) {
            // A long press only acts on buttons that already hold a file; empty slots are ignored.
            ImageView iv = (ImageView) v;
            int index = mBtnImageViewList.indexOf(iv);
            if (index < getContainer().getFiles().size()) {
                // The menu's result reaches onFileOperation without any index, so the pressed
                // position is kept here for that later call.
                mClickedIVIndex = index;
                File file = getContainer().getFiles().get(index).getKey();
                if (null != file) {
                    // 删除
                    List<IListItemData> items = new ArrayList<IListItemData>();
                    items.add(new MenuItem(SysFacade.getResourceManager().getString(
                            R.string.tag_action_delete_picture)));
                    // 显示编辑弹出框
                    new CollectionFileEditSelectBuilder().init(activity, CollectionTaskPictureInputHandler.this)
                            .showDialog(items);
                }
            }
            // Returning true consumes the long press so the click listener does not also fire.
            return true;
        }

    };

    @Override
    public ICollectionTaskInputHandler init(Activity context, View view, int id, CollectionQuestion question) {
        // Runs the base initialisation before this class reads the view's tag and the question
        // settings.
        super.init(context, view, id, question);
        // 初始化按钮资源
        initImageBtns((List<MediaViewHolder>) view.getTag());
        // 初始化配置
        min = question.getNumMin();
        // max both caps how many files are accepted and sets how many buttons refreshView walks,
        // so the view's holder list must supply at least max buttons.
        max = question.getNumMax();
        // quality is fixed at 0 here, so checkImageResolution copies and loadNewPhoto renames the
        // image rather than compressing it.
        quality = 0;
        // 实时校验
        preCheckDataList = question.getPreCheckData();
        filePreCheckFlag = question.getFilePreCheck();
        // 是否开启本地录制图片引导
        imageGuide = question.getImageGuide();

        initCollectionWay(question);
        // imageGuide was already copied from the question just above, so a guide flag of 1 with no
        // setting object still routes captures through the guided camera, only with null text and
        // media extras.
        initImageGuide(question);

        // 其他必要初始化
        taskId = ((AbstractCollectionTaskActivity) activity).getCollectionTaskId();
        // These casts require the host activity to be an AbstractCollectionTaskActivity; any other
        // activity throws ClassCastException here.
        pageId = ((AbstractCollectionTaskActivity) activity).getCollectionPageId();
        pageReceiveId = ((AbstractCollectionTaskActivity) activity).getCollectionPageReceiveId();
        isUploadMode = ((AbstractCollectionTaskActivity) activity).isUploadMode();
        // The container and upload manager are created only once, so a repeated init keeps the
        // files already collected; the upload manager is bound to this particular container
        // instance.
        if (mFileContainer == null) {
            mFileContainer = new CollectionMultiFileContainer();
        }
        if(mFileUploadManager == null) {
            mFileUploadManager = new CollectionFileUploadManager(mFileContainer);
        }

        return this;
    }

    private void initCollectionWay(final CollectionQuestion question) {
        // "photo" enables only the camera, "file" enables only the picker, and any other value,
        // including null, enables both so getWay shows a chooser.
        String collectionWay = question.getCollectWay();
        if ("photo".equals(collectionWay)) {
            file = 0;
            camera = 1;
        } else if ("file".equals(collectionWay)) {
            file = 1;
            camera = 0;
        } else {
            file = 1;
            camera = 1;
        }
    }

    private void initImageGuide(final CollectionQuestion question) {
        CollectionImageGuideSetting imageGuideSetting = question.getImageGuideSetting();
        // The text is kept only when its text flag is "1", and the media URL only when its show
        // flag is "1" and the URL is non-empty; otherwise both stay null and are passed as null
        // extras.
        if (question.getImageGuide() == GUIDE && null != imageGuideSetting) {
            imageGuide = GUIDE;
            if ("1".equals(imageGuideSetting.getTextSetting())) {
                imageGuideSettingTextContent = imageGuideSetting.getTextContent();
            }
            if ("1".equals(imageGuideSetting.getMediaShow())
                    && !StringUtils.isEmpty(imageGuideSetting.getMediaUrl())) {
                imageGuideSettingMediaUrl = imageGuideSetting.getMediaUrl();
            }
        }
    }

    /**
     * Called from init with the view's tag; if that tag is null the button list stays unset, and
     * the listeners and refreshView cannot run.
     */
    public void initImageBtns(List<MediaViewHolder> btns) {
        if (null != btns) {
            mBtnImageViewList = new ArrayList<ImageView>();
            for (MediaViewHolder holder : btns) {
                ImageView btnImageView = (ImageView) holder.getButtonView();
                // Buttons are added in holder order, which fixes the index-to-file mapping used by
                // the listeners, uploadFile and refreshView.
                btnImageView.setTag(PHOTO_BTN_TAG);
                btnImageView.setOnClickListener(mImageBtnOnClickListener);
                btnImageView.setOnLongClickListener(mImageBtnOnLongClickListener);
                mBtnImageViewList.add(btnImageView);
            }
        }
    }

    /**
     * 采用哪种收集方式
     * 照相
     * 文件
     */
    private void getWay() {
        // Both flags set shows the chooser and a single flag launches that source directly; the
        // final branch also falls back to the chooser if neither flag is set.
        if (file == 1 && camera == 1) {
            // 弹出对话框,选择
            chooseAction();
        } else if (file == 1) {
            goSelectFile();
        } else if (camera == 1) {
            goTakePhoto();
        } else {
            chooseAction();
        }
    }

    /*
     * 动作收集
     */
    private void chooseAction() {
        // The take-photo item comes first and the import item second; onTagChosen tells them apart
        // by their displayed text, not by position.
        List<IListItemData> items = new ArrayList<IListItemData>();
        // 新建收集
        items.add(new MenuItem(SysFacade.getResourceManager().getString(R.string.tag_action_take_photo)));
        // 从他处导入
        items.add(new MenuItem(SysFacade.getResourceManager().getString(R.string.tag_action_upload_photo)));

        new CollectionPhotoActionTagSelectBuilder().init(activity, this).showDialog(items);
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.android.collection.managers.handler.listener.ITagOperationListener#onTagChosen(java.lang.String)
     */
    @Override
    public void onTagChosen(String tag) {
        // Only an exact match with the take-photo string opens the camera; any other tag,
        // including null, opens the file picker.
        if (TextUtils.equals(tag, SysFacade.getResourceManager().getString(R.string.tag_action_take_photo))) {
            goTakePhoto();
        } else {
            goSelectFile();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.android.collection.managers.handler.listener.IFileOperationListener#onFileOperation(int,
     * com.baidu.android.collection.managers.handler.callback.IFileOperationHandler)
     */
    @Override
    public void onFileOperation(int code, IFileOperationHandler handler) {
        // 删除
        if (code == 0 && mClickedIVIndex >= 0 && mClickedIVIndex < max
                && mClickedIVIndex < getContainer().getFiles().size()) {
            // 状态 1 表示上传中
            if (getContainer().getFileStatus(mClickedIVIndex) == CollectionMultiFileContainer.STATUS_UPLOAD) {
                // Code 0 is the delete item, and the index is checked against both max and the
                // current file count because the container may have changed since the long press;
                // a file whose status is uploading is kept and a toast asks the user to retry
                // later.
                SysFacade.showToast("图片上传中，可稍后再操作～");
            } else {
                // Removing a file shifts the later files down one index, so refreshView redraws
                // every button from the container.
                getContainer().removeFile(mClickedIVIndex);
                refreshView();
            }
        }
    }

    public void goTakePhoto() {
        if (imageGuide == GUIDE) {
            // 启动管理的相机接口
            Intent intent = new Intent();
            // The guided camera receives the guide text and media URL and returns the captured
            // picture as a File in the "photo" extra.
            intent.putExtra("text_content", imageGuideSettingTextContent);
            intent.putExtra("media_url", imageGuideSettingMediaUrl);
            intent.setClass(activity, CollectionCameraActivity.class);
            activity.startActivityForResult(intent, mViewId);
        } else {
            // 启动系统相机接口
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The system camera writes the picture into this temp file through EXTRA_OUTPUT; if no
            // temp file can be obtained, no camera is launched at all.
            tmpPhotoFile = CollectionFileManager.getTempPhotoFile(activity);
            if (null != tmpPhotoFile) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPhotoFile));
                // All three launch paths use mViewId as the request code, and every result comes
                // back through handleIntent.
                activity.startActivityForResult(intent, mViewId);
            }
        }
    }

    private void goSelectFile() {
        Intent intent = new Intent();
        // The picker receives the view id and type 0 for pictures, and returns its selection as a
        // serializable list of Attachment in the "files" extra.
        intent.putExtra(CollectionSelectFileActivity.ATTACHMENT_ID, mViewId);
        // ATTACHMENT_TYPE后面的参数标示文件类型，0：图片
        intent.putExtra(CollectionSelectFileActivity.ATTACHMENT_TYPE, 0);
        intent.setClass(activity, CollectionSelectFileActivity.class);
        activity.startActivityForResult(intent, mViewId);
    }

    @Override
    public void handleIntent(int requestCode, int resultCode, Intent data) {
        LogHelper.log(this, "PHOTO Hanlder handle inputs" + requestCode + " " + resultCode);
        // Results for the picker, the guided camera and the system camera all arrive here, and the
        // branches below tell them apart by extras and by imageGuide.
        if (resultCode == Activity.RESULT_OK) {
            LogHelper.log(this, "Back from TAKE_PHOTO");
            if (null != data) {
                if (data.hasExtra("files")) {

                    List<Attachment> attachments = (List<Attachment>) data.getSerializableExtra("files");

                    // The dialog only informs the user; checkImageResolution still runs and stops
                    // once the free slots are filled. For example, with max 5, 3 files and 4
                    // picked images, the dialog shows and at most the first 2 images that pass the
                    // resolution check are added.
                    if (attachments.size() > (max - getContainer().getFiles().size())) {
                        DI.getInstance(IDialogBuilder.class).init(activity)
                                .setMessage("最多只能添加" + max + "个图片~")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create(R.layout.collection_dialog)
                                .show();
                    }

                    checkImageResolution(attachments);
                }

                // Only the guided camera puts a File into the "photo" extra.
                if (imageGuide == GUIDE && data.hasExtra("photo")) {
                    loadNewPhoto((File) data.getSerializableExtra("photo"));
                }

            }
            // This check sits outside the data null check because the system camera, when given
            // EXTRA_OUTPUT, may return no data intent. tmpPhotoFile is cleared before loading so
            // that a later result cannot load the same capture twice.
            if (imageGuide == NO_GUIDE && tmpPhotoFile != null) {
                File captured = tmpPhotoFile;
                tmpPhotoFile = null;
                loadNewPhoto(captured);
            }

        } else {
            // 已经结束, 销毁临时文件
            if (tmpPhotoFile != null) {
                // On cancel or failure the camera's temp file is deleted and the reference is
                // dropped, so no partial capture is left behind.
                if (tmpPhotoFile.exists()) {
                    tmpPhotoFile.delete();
                }
                tmpPhotoFile = null;
            }
        }
    }

    private void checkImageResolution(final List<Attachment> attachments) {
        SysFacade.getEasyAsyncTaskWithUI((AbstractCollectionActivity) activity).setBackgroundRunnable(
                new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        // Free slots are computed on the background thread from the container's
                        // current size, and only images that are actually added reduce the count,
                        // so rejected low-resolution images do not use up a slot.
                        int restNum = max - getContainer().getFiles().size();
                        // Reset for each batch because onFinish reads this counter to report how
                        // many images were rejected.
                        mLowResolutionCounter = 0;
                        for (Attachment attachment : attachments) {
                            if (restNum <= 0) {
                                break;
                            }
                            File tmpPhotoFile = new File(attachment.getFilePath());
                            // Only images that ResolutionHelper.checkResolution accepts against
                            // 128 by 128 are taken; all others increase mLowResolutionCounter.
                            if (ResolutionHelper.checkResolution(128, 128, ImageUtil.getOptionOfImageFile(tmpPhotoFile))) {
                                File file = CollectionFileManager.getTempConvertedPhotoFile(activity);
                                // The final file name comes from a fresh temp converted file, so
                                // each picked image gets its own destination.
                                File fileFinal = CollectionFileManager.getFinalPhotoFile(activity, file.getName());
                                if (quality == 0) {
                                    // The picked image is copied rather than moved, so the user's
                                    // original file stays where it was.
                                    IOHelper.copyFile(tmpPhotoFile, fileFinal);
                                } else {
                                    ImageUtil.compressImage(tmpPhotoFile, fileFinal, false);
                                }
                                // The pre-check result is stored in the file's info map through
                                // genInitFileInfo, and fileIsValid later reads it to decide the
                                // pass or fail overlay and validation.
                                String result = filePreCheck(fileFinal, 0);
                                getContainer().addFile(new SimpleEntry<File, Map<String, String>>(fileFinal,
                                        genInitFileInfo(result)));
                                restNum--;
                            } else {
                                ++mLowResolutionCounter;
                            }
                        }
                        return null;
                    }
                }).setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int state) {
                // onFinish refreshes and uploads whatever was added even when the task did not
                // succeed, so a partial batch is still shown and sent.
                refreshView();
                uploadFile();

                if (state != OnFinishListener.FINISH_STATE_SUCCESS) {
                    SysFacade.showToast("部分图片加载失败，请重试");
                }

                if (mLowResolutionCounter > 0) {
                    SysFacade.showToast("对不起，有" + mLowResolutionCounter + "张图片分辨率过低，不符合本次任务的要求！");
                }
            }
        }).setWorkingMessage("正在加载图片").execute();
    }

    private void loadNewPhoto(final File tmpPhotoFileFinal) {
        final File photoFile = CollectionFileManager.getTempConvertedPhotoFile(activity);
        final File file = CollectionFileManager.getFinalPhotoFile(activity, photoFile.getName());
        // Only the final file is null-checked; if it is missing, nothing runs and a storage toast
        // is shown.
        if (null != file) {
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost((AbstractCollectionActivity) activity).setBackgroundRunnable(
                new IBackgroundRunnable() {

                @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                    // A capture that is too small returns a callback that only shows a toast, so
                    // nothing is added to the container and the refresh-and-upload callback below
                    // is skipped.
                    if (!ResolutionHelper.checkResolution(128, 128, ImageUtil.getOptionOfImageFile(tmpPhotoFileFinal))) {
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                SysFacade.showToast("对不起，图片分辨率过低，不符合本次任务的要求！");
                            }
                        };
                    }
                    if (quality == 0) {
                        // The rename moves the capture into its final location, so the existence
                        // check below only removes a leftover source, for example after the
                        // compress branch.
                        IOHelper.rename(tmpPhotoFileFinal, file, true);
                    } else {
                        ImageUtil.compressImage(tmpPhotoFileFinal, file);
                    }

                    if (tmpPhotoFileFinal.exists()) {
                        tmpPhotoFileFinal.delete();
                    }

                    String result = filePreCheck(file, 0);
                    getContainer().addFile(new SimpleEntry<File, Map<String, String>>(file,
                            genInitFileInfo(result)));
                    return new ICallbackRunnable() {
                        @Override
                        public void runOnUIThread() throws Exception {
                            // Clearing tmpPhotoFile on the UI thread marks the capture as handled
                            // before the buttons are redrawn and the upload starts.
                            tmpPhotoFile = null;
                            refreshView();
                            uploadFile();
                        }
                    };
                }
            }).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.photo_get_text))
                    .setFailureMessage("照片压缩失败，请确认SD卡已经插好，关闭USB大容量"
                            + "存储模式并返回重试").execute();

        } else {
            SysFacade.showToast("照片读取失败，请确认SD卡已经插好，关闭USB大容量"
                    + "存储模式并返回重试");
        }
    }

    /**
     *  上传文件
     */
    public void uploadFile() {
        // Starts an upload for each file that passed its check, still has the waiting status and
        // exists on disk, limited to the number of buttons; the file's index i is passed so the
        // upload manager can track each slot.
        List<Map.Entry<File, Map<String, String>>> files = getContainer().getFiles();
        int length = files.size();
        for (int i = 0; (i < length) && (i < mBtnImageViewList.size()); i++) {
            try {
                Map.Entry<File, Map<String, String>> file = files.get(i);
                File subFile = file.getKey();
                if (CollectionMultiFileContainer.fileIsValid(file)) {
                    // 状态 0 表示尚未上传
                    if (CollectionMultiFileContainer.getFileStatus(file) == CollectionMultiFileContainer.STATUS_WAIT
                            && null != subFile && subFile.exists()) {
                        String fileName = subFile.getName();
                        // The prefix from getPrefix is prepended to the file's own name to build
                        // the upload name.
                        String prefix = getPrefix();
                        fileName = prefix + fileName;
                        getFileUploadManager().startUploadFile(i, fileName, file, getIsUploadMode(), taskId);
                    }
                } else {
                    LogHelper.log(this, "file is invalid");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e);
            }
        }
    }

    /**
     * 刷新按钮显示
     */
    public void refreshView() {
        List<Map.Entry<File, Map<String, String>>> files = getContainer().getFiles();
        int length = files.size();
        for (int i = 0; (i < length) && (i < mBtnImageViewList.size()); i++) {
            try {
                File subFile = files.get(i).getKey();
                if (null != subFile && subFile.exists()) {
                    // This bitmap is replaced a few lines below by the layered drawable, which
                    // adds the pass or not-pass overlay on top of the thumbnail.
                    mBtnImageViewList.get(i).setImageBitmap(getSmallBitmap(subFile));
                    Drawable[] layers = new Drawable[2];
                    // fileIsValid decides the overlay: collection_scan_pass for files that passed
                    // their pre-check, collection_scan_not_pass otherwise.
                    if (CollectionMultiFileContainer.fileIsValid(files.get(i))) {
                        layers[0] = new BitmapDrawable(activity.getResources(), getSmallBitmap(subFile));
                        layers[1] = SysFacade.getResourceManager().getDrawable(R.drawable.collection_scan_pass);
                    } else {
                        layers[0] = new BitmapDrawable(activity.getResources(), getSmallBitmap(subFile));
                        layers[1] = SysFacade.getResourceManager().getDrawable(R.drawable.collection_scan_not_pass);
                    }
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    mBtnImageViewList.get(i).setImageDrawable(layerDrawable);
                    mBtnImageViewList.get(i).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e);
            }
        }
        // 显示下一个动作按钮
        if (length < max) {
            mBtnImageViewList.get(length).setImageResource(R.drawable.collection_btn_attach_img);
            mBtnImageViewList.get(length).setVisibility(View.VISIBLE);
        }

        // 隐藏之后的按钮
        for (int i = length + 1; i < max; i++) {
            mBtnImageViewList.get(i).setImageResource(R.drawable.collection_btn_attach_img);
            mBtnImageViewList.get(i).setVisibility(View.GONE);
        }
    }

    @Override
    public ICollectionUserInput getUserInput(ILocation location, Date date, boolean temporary) {
        // Each file is copied to the local final photo path when not in upload mode, or to the
        // upload final path when in upload mode, and is paired with its info map in the returned
        // input.
        CollectionFileUserInput fileInput = new CollectionFileUserInput(date);
        for (Map.Entry<File, Map<String, String>> file : getContainer().getFiles()) {
            File saveFile;
            if (!getIsUploadMode()) {
                saveFile = CollectionFileManager.getLocalFinalPhotoFile(activity, getFileLocalPath(file.getKey()
                        .getName()));
            } else {
                saveFile = CollectionFileManager.getFinalPhotoFile(activity, file.getKey().getName());
            }
            if (null != saveFile) {
                LogHelper.log(this, "save file to" + saveFile);
            } else {
                // A null destination means no storage is available, and the whole collection fails
                // with this exception.
                throw new RuntimeException("SDCard not available.");
            }
            IOHelper.copyFile(file.getKey(), saveFile);
            // The source is deleted only when it differs from the destination, so a file that is
            // already in its final place is not removed after copying onto itself.
            if (!file.getKey().getAbsolutePath().equals(saveFile.getAbsolutePath())) {
                LogHelper.log(this, "delete tmp file" + file.getKey());
                file.getKey().delete();
            }

            fileInput.getFileList().add(new SimpleEntry<File, Map<String, String>>(saveFile, file.getValue()));
        }
        setList(fileInput);
        return fileInput;

    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        // Checks run in this order and the first failure is returned: no list, fewer than min
        // files, more than max files, then any file that failed its pre-check.
        List<Map.Entry<File, Map<String, String>>> files = getContainer().getFiles();
        if (null == files) {
            return new ValidateResult(false, "请录入照片");
        } else if (files.size() < min) {
            return new ValidateResult(false, "请至少录入" + min + "张照片");
        } else if (files.size() > max) {
            return new ValidateResult(false, "至多" + max + "张照片");
        } else {
            for (Map.Entry<File, Map<String, String>> file : files) {
                if (!CollectionMultiFileContainer.fileIsValid(file)) {
                    return new ValidateResult(false, "存在扫描不通过的文件");
                }
            }
            return new ValidateResult(true, "");
        }
    }

    @Override
    public void recoverState(ICollectionUserInput userInput) {
        // Restores the saved input through setList and redraws the buttons; uploadFile is not
        // called here, so no upload starts until a new file is added.
        setList(userInput);
        refreshView();
    }
}
