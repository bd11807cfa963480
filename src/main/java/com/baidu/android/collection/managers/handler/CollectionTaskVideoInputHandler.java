/*
 * Collects videos for one question: each thumbnail button in the container is a slot, and tapping
 * an empty slot starts recording or file picking, while tapping or long-pressing a filled slot
 * shows the video or offers deletion. Results come back through handleIntent and are copied or
 * renamed into final files. They are pre-checked, added to the shared file container with a
 * layered thumbnail, shown by refreshView and sent to uploadFile. The container's file list,
 * thumbnailList and mBtnImageViewList are kept in step by index, so every addition or removal must
 * touch both lists at the same position. init must run first, because it sets up the buttons,
 * limits, container and upload manager that every other method reads.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.AbstractCollectionActivity;
import com.baidu.android.collection.activity.AbstractCollectionTaskActivity;
import com.baidu.android.collection.activity.CollectionCustomizedVideoCaptureActivity;
import com.baidu.android.collection.activity.CollectionSelectFileActivity;
import com.baidu.android.collection.activity.CollectionVideoActivity;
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
import com.baidu.android.collection.model.task.CollectionVideoGuideSetting;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionFileEditSelectBuilder;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionPhotoActionTagSelectBuilder;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionVideoFilePopUpDialogBuilder;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.android.collection.util.SysFacade;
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
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 视频输入条
 *
 */
public class CollectionTaskVideoInputHandler extends
        AbstractCollectionFileTaskInputHandler  implements ITagOperationListener,IFileOperationListener {


    /**
     * Slot index of the button last long-pressed, or -1 before any; onFileOperation reads it to
     * know which file to delete.
     */
    private int mClickedIVIndex  = -1;
    /**
     * One button per MediaViewHolder in the container tag, in that order, so a button's position
     * here is its slot in the file and thumbnail lists.
     */
    private List<ImageView> mBtnImageViewList;
    public static  String VIDEO_BTN_TAG = "video_btn";
    /**
     * min and max bound how many videos may be stored; minTime and maxTime bound duration, and
     * maxTime becomes 1000 when the question gives zero or less.
     */
    private int min,max,maxTime,minTime;//个数与时长，时长单位s
    /**
     * Thumbnails parallel to the container's files: entry i is drawn on button i by refreshView.
     */
    private ArrayList<Drawable> thumbnailList;
    /**
     * Output target handed to the customized capture activity; it is cleared once a video is added
     * and deleted when a capture returns without RESULT_OK.
     */
    private File tmpFile;
    /**
     * Flags set to 0 or 1 by initCollectionWay; getWay picks recording, file picking or a choice
     * dialog from them.
     */
    private int file,camera;
    private String mVideoContent;
    /**
     *视频播放界面的提示文字，选项引导，自定义引导等
     */
    private int videoGuide;
    /**
     * Passed to CollectionVideoActivity only when videoGuide is 1.
     */
    private ArrayList<CollectionVideoGuideSetting> videoGuideSetting;
    /**
     * Written on the background thread of checkVideoResolution and read in its finish listener to
     * report skipped files.
     */
    private int notMatchedCounter = 0;
    /**
     * When 1, goTakeVideo sends mediaUrl and mediaText to the guided recorder and routes to
     * CollectionVideoActivity.
     */
    private int mediaShow;
    private String mediaUrl;
    private String mediaText;
    /**
     * Always set to 0 in init and sent as a double for EXTRA_VIDEO_QUALITY.
     */
    private int quality;
    /**
     * Set true only when goTakeVideo launches CollectionCustomizedVideoCaptureActivity;
     * handleIntent then skips the "video" extra and, when no data comes back, loads tmpFile.
     */
    private boolean useOldCamera= false;

    @Override
    public ICollectionTaskInputHandler init(Activity activity, View container,
                                            int viewId, CollectionQuestion question) {
        // super.init must come first because later steps read this.activity and the container it
        // stores.
        super.init(activity, container, viewId, question);

        // The container's tag must already hold the slot holders; if it is null, no buttons are
        // wired and mBtnImageViewList stays unset.
        List<MediaViewHolder> portals = (List<MediaViewHolder>) container.getTag();
        initImageBtns(portals);

        min = question.getNumMin();
        max = question.getNumMax();
        minTime = question.getTimeMin();
        maxTime = question.getTimeMax();
        if(maxTime<=0)
            maxTime = 1000;
        mVideoContent = question.getContent();
        quality= 0;
        preCheckDataList = question.getPreCheckData();
        filePreCheckFlag = question.getFilePreCheck();
        initCollectionWay(question);
        initVideoGuide(question);
        // These casts require the host activity to be an AbstractCollectionTaskActivity; any other
        // activity throws ClassCastException here.
        taskId = ((AbstractCollectionTaskActivity) this.activity).getCollectionTaskId();
        pageId = ((AbstractCollectionTaskActivity) this.activity).getCollectionPageId();
        pageReceiveId = ((AbstractCollectionTaskActivity) this.activity).getCollectionPageReceiveId();
        isUploadMode = ((AbstractCollectionTaskActivity) this.activity).isUploadMode();
        LogHelper.log(this, "video quality "+quality);
        // The container and upload manager are only created when absent, so calling init again
        // keeps files already collected.
        if(mFileContainer==null){
            mFileContainer = new CollectionMultiFileContainer();
        }
        if(mFileUploadManager==null){
            mFileUploadManager = new CollectionFileUploadManager(mFileContainer);
        }
        return this;
    }

    /**
     * Maps the question's collect way to the two flags: "photo" gives camera only, "file" gives
     * file only, and any other value, null included, enables both. Every branch sets at least one
     * flag to 1.
     */
    private void initCollectionWay(CollectionQuestion question) {
        String way = question.getCollectWay();
        if("photo".equals(way)){
            file = 0;
            camera = 1;
        }else  if("file".equals(way)){
            file = 1;
            camera = 0;
        }else {
            file = 1;
            camera = 1;
        }
    }

    private void initVideoGuide(CollectionQuestion question){
        mediaShow = question.getMediaShow();
        mediaUrl = question.getMediaUrl();
        mediaText = question.getMediaText();
        videoGuide = question.getVideoGuide();
        videoGuideSetting = question.getVideoGuideSetting();
    }

    /**
     * Tags each slot button and attaches the shared click and long-click listeners, which find the
     * slot again with indexOf on this list.
     */
    public void initImageBtns (List<MediaViewHolder> portals){
        if(portals != null){
            mBtnImageViewList = new ArrayList<ImageView> ();
            for(MediaViewHolder portal : portals){
                ImageView videoBtnView = (ImageView) portal.getButtonView();
                videoBtnView.setTag(VIDEO_BTN_TAG);
                videoBtnView.setOnClickListener(
                        mImageBtnOnClickListener);
                videoBtnView.setOnLongClickListener(
                        mImageBtnOnLongClickListener);
                mBtnImageViewList.add(videoBtnView);
            }
        }
    }

    /**
     * A tap on a slot at or beyond the stored count starts a new capture. For example, with 2
     * files, tapping button 2 calls getWay. A tap on a filled slot opens a pop-up for a valid
     * file, or shows the stored fail reason for one that did not pass.
     */
    private View.OnClickListener mImageBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView view =(ImageView)v;
            int index = mBtnImageViewList.indexOf(view);
            if(index>=getContainer().getFiles().size()&&index<=max) {
                getWay();
                return;
            }

            if(CollectionMultiFileContainer.fileIsValid(getContainer().getFiles().get(index))) {
                File file = getContainer().getFiles().get(index).getKey();
                if(file!=null){
                    new CollectionVideoFilePopUpDialogBuilder().init(activity,CollectionTaskVideoInputHandler.this).showPopUp(file);
                }
            }else{
                String reason = CollectionMultiFileContainer.getFileReason(getContainer().getFiles().get(index));
                showFailMsgDialog(reason);
            }
        }
    };

    /**
     * Long-press on an empty slot does nothing. On a filled slot it records the index and offers a
     * one-item delete menu, whose choice arrives in onFileOperation as position 0. Returning true
     * consumes the event, so the tap listener does not also fire.
     */
    private View.OnLongClickListener mImageBtnOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageView view =(ImageView)v;
            int index = mBtnImageViewList.indexOf(view);
            if(index>=getContainer().getFiles().size()){
                return true;
            }
            mClickedIVIndex = index;
            if(getContainer().getFiles().get(index).getKey()!=null) {
                List<IListItemData> listItems = new ArrayList<IListItemData>();
                listItems.add(new MenuItem(SysFacade.getResourceManager()
                        .getString(R.string.tag_action_delete_video)));

                new CollectionFileEditSelectBuilder().init(activity,
                        CollectionTaskVideoInputHandler.this)
                        .showDialog(listItems);
            }

            return true;
        }
    };

    /**
     * Both ways enabled shows a choice dialog and a single way goes straight to it. The final
     * branch cannot be reached from the flags initCollectionWay sets, yet it falls back to the
     * dialog.
     */
    private void getWay(){
        if(file==1&&camera==1) {
            chooseAction();
        }else if(file==1) {
            goSelectFile();
        }else if(camera==1) {
            goTakeVideo();
        }else {
            chooseAction();
        }
    }



    /**
     * 输入方式选择，录像或选择本地文件
     */
    private void chooseAction() {
        // Item 0 is recording and item 1 is file upload; this handler receives the choice in
        // onTagChosen, which compares it with the recording text.
        List<IListItemData> listItems = new ArrayList<IListItemData>();
        listItems.add(new MenuItem(SysFacade.getResourceManager()
                .getString(R.string.tag_action_take_video)));
        listItems.add(new MenuItem(SysFacade.getResourceManager()
                .getString(R.string.tag_action_upload_video)));
        new CollectionPhotoActionTagSelectBuilder().init(activity,this).showDialog(listItems);
    }

    @Override
    public void onFileOperation(int position,
                                IFileOperationHandler callbackHandler) {
        // Position 0 is the delete entry of the long-press menu; no other position is handled.
        switch(position){
            case 0:
                // The index must point at a stored file below max; a stale or unset index of -1 is
                // ignored.
                if(mClickedIVIndex>=0&&mClickedIVIndex<max&&
                        (mClickedIVIndex< getContainer().getFiles().size())) {
                    // A file whose upload is in progress cannot be deleted; the user is told to
                    // retry later.
                    if( getContainer().getFileStatus(mClickedIVIndex)==CollectionMultiFileContainer.STATUS_UPLOAD){

                        SysFacade.showToast("视频上传中，可稍后再操作～");
                    }else {
                        getContainer().removeFile(mClickedIVIndex);
                        // Removing the thumbnail at the same index keeps thumbnailList aligned
                        // with the container's files.
                        thumbnailList.remove(mClickedIVIndex);
                        refreshView();
                    }
                }
                break;
        }
    }

    /**
     * Checks the camera first. It then prepares a new temp output file and picks the guided
     * recorder when media or a video guide is configured, otherwise the customized capture
     * activity. Both use mViewId as request code, the same code goSelectFile uses, so handleIntent
     * tells the cases apart by the extras returned.
     */
    public void goTakeVideo(){
        if(!checkCamera()){
            SysFacade.showToast("您的相机权限不足/不支持，请检查");
            return;
        }
        Intent intent = new Intent();
        tmpFile = CollectionFileManager.getTempVideoFile(activity);
        if(mediaShow==1){
            intent.putExtra("media_url",mediaUrl);
            intent.putExtra("media_text",mediaText);
        }
        if(videoGuide==1){
            intent.putExtra("video_guide_setting",videoGuideSetting);
        }
        intent.putExtra("content",mVideoContent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, (double) quality);
        // Duration limit in seconds, taken from maxTime, so an unset limit becomes 1000 s.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxTime);
        if(mediaShow==1||videoGuide==1){
            // Only the guided recorder receives explicit min and max times.
            intent.putExtra("max_time",maxTime);
            intent.putExtra("min_time",minTime);
            intent.setClass(activity,CollectionVideoActivity.class);
        }else {
            // From here on, results are read from tmpFile rather than from a "video" path extra.
            useOldCamera = true;
            intent.setClass(activity,CollectionCustomizedVideoCaptureActivity.class);
        }
        activity.startActivityForResult(intent,mViewId);
    }

    /**
     * Opens the file picker, passing mViewId as the attachment id and the same request code as
     * recording.
     */
    private void goSelectFile() {

        Intent intent = new Intent();
        intent.putExtra(CollectionSelectFileActivity.ATTACHMENT_ID,mViewId);
        intent.putExtra(CollectionSelectFileActivity.ATTACHMENT_TYPE,1);
        intent.setClass(activity, CollectionSelectFileActivity.class);
        activity.startActivityForResult(intent,mViewId);
    }

    /**
     * Handles three result shapes: a "files" list from the picker, a "video" path from the guided
     * recorder, or no data after the customized capture wrote tmpFile. Any result other than
     * RESULT_OK deletes the pending tmpFile.
     */
    @Override
    public void handleIntent(int requestCode, int resultCode, Intent data) {
        LogHelper.log(this, "PHOTO Hanlder handle inputs" + requestCode + " " + resultCode);
        if(resultCode == Activity.RESULT_OK){
            if(data != null){
                if(data.hasExtra("files")){
                    List<Attachment> attList = (List<Attachment>) data.getSerializableExtra("files");
                    // Picking more files than free slots only shows a warning. Processing
                    // continues, and checkVideoResolution adds no more than the free slots. For
                    // example, with max 3, 1 stored and 4 picked, the dialog appears and at most 2
                    // are added.
                    if(attList.size()>(max-getContainer().getFiles().size())) {

                        DI.getInstance(IDialogBuilder.class).init(activity)
                                .setMessage("最多只能添加"+max+"个视频~")
                        .setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create(R.layout.collection_dialog)
                                .show();
                    }
                    checkVideoResolution(attList);
                }

                // The path returned is the recorded file; loadNewVideo moves it to a final name
                // before adding it.
                if(!useOldCamera&&data.hasExtra("video")){
                    String tmpPhotoPath = data.getStringExtra("video");
                    if(tmpPhotoPath==null) {
                        throw new RuntimeException("tmpPhotoFile is empty!");
                    }
                    File newTmpFile = new File(tmpPhotoPath);
                    //对录制的视频重命名后加载
                    loadNewVideo(newTmpFile);
                }
            }else if(useOldCamera){
                // A capture with no returned data relies on the output file set in goTakeVideo.
                if(tmpFile==null) {
                    throw new RuntimeException("tmpPhotoFile is empty!");
                }
                loadNewVideo(tmpFile);
            }

        }else{
            // Cancelled or failed capture: the empty output file prepared for it is removed.
            if(tmpFile!=null&&tmpFile.exists()){tmpFile.delete();}
        }

    }

    /**
     * Runs on a background task that lets at most max minus the stored count of files in. Files
     * whose duration is 1 or less, or outside minTime to maxTime, are skipped and counted. Each
     * accepted file is copied, leaving the original in place, to a new final file. It is
     * pre-checked and added to the container with a three-layer thumbnail: frame, video icon and
     * pass or fail badge. Only accepted files use up a slot. For example, with max 3, 1 stored and
     * a too-short first pick, the first is counted and the next two fill the free slots.
     */
    private void checkVideoResolution(final List<Attachment> attList){
        SysFacade.getEasyAsyncTaskWithUI((AbstractCollectionActivity)activity)
                .setBackgroundRunnable(
                        new IBackgroundRunnable() {
                            @Override
                            public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctrl)
                                    throws Exception {
                                int selectedNum = max-getContainer().getFiles().size();
                                // Reset for each batch so the finish toast counts only this
                                // selection.
                                notMatchedCounter =0;

                                for(Attachment att :attList) {
                                    if(selectedNum<=0){
                                        break;
                                    }
                                    File file = new File(att.getFilePath());
                                    int videoTime = AudioUtil.getDuration(file);
                                    if(videoTime<=1||videoTime<minTime||videoTime>maxTime){
                                        notMatchedCounter++;
                                        continue;
                                    }
                                    // This temp file is used only for its name, which makes the
                                    // final file's name unique.
                                    File externalFile = CollectionFileManager.getTempConvertedVideoFile(activity);
                                    File finalVideoFile = CollectionFileManager.getFinalVideoFile(activity,externalFile.getName());
                                    IOHelper.copyFile(file, finalVideoFile);
                                    // An empty fail reason means the pre-check passed; it also
                                    // picks the badge layer below.
                                    String failReason = filePreCheck(finalVideoFile,2);
                                    getContainer().addFile(new SimpleEntry<File,  Map<String, String>>(
                                            finalVideoFile, genInitFileInfo(failReason)));
                                    if(thumbnailList==null)
                                        thumbnailList = new ArrayList<Drawable>();
                                    Drawable[] layer = new Drawable[3];
                                    layer[0] = new BitmapDrawable(activity.getResources(),ThumbnailUtils.createVideoThumbnail(
                                            finalVideoFile.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                                    layer[1] =SysFacade.getResourceManager().getDrawable(R.drawable.collection_page_video_icon);
                                    if(TextUtils.isEmpty(failReason)){
                                        layer[2] =SysFacade.getResourceManager().getDrawable(R.drawable.collection_scan_pass);
                                    } else{
                                        layer[2] =SysFacade.getResourceManager().getDrawable(R.drawable.collection_scan_not_pass);
                                    }
                                    LayerDrawable video = new LayerDrawable(layer);
                                    // Shrinks the video icon by getPxValue(15) on every side so it
                                    // sits centered over the frame.
                                    video.setLayerInset(1, getPxValue(15), getPxValue(15), getPxValue(15), getPxValue(15));
                                    thumbnailList.add(video);
                                    // Clears the capture target so a later cancelled capture finds
                                    // nothing to delete.
                                    tmpFile = null;
                                    selectedNum--;

                                }
                                // Returning null means no UI callback; refresh and upload happen
                                // in the finish listener instead.
                                return null;
                            }
                        }
                )
                .setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int r) {
                // Redraws before uploading, so new thumbnails appear even if starting an upload
                // fails.
                refreshView();
                uploadFile();
                if(notMatchedCounter>0){
                    SysFacade.showToast("存在"+notMatchedCounter+"个不满足要求时长的文件，请重新选择～");
                }
            }
        }).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.video_get_text))
                .execute();

    }

    /**
     * Moves a freshly recorded file to a final name on the calling thread and rejects it when it
     * is missing or too short. The short-video file is deleted in that case. Only the lower
     * duration bound is checked here. Pre-check, container entry and thumbnail are then built in
     * the background, and the UI callback refreshes and uploads.
     */
    protected void loadNewVideo(final File newTmpFile) {
        File externalFile = CollectionFileManager.getTempConvertedVideoFile(activity);
        final File finalVideoFile = CollectionFileManager.getFinalVideoFile(activity,externalFile.getName());
        if(newTmpFile!=null){
             IOHelper.rename(newTmpFile, finalVideoFile, true);
            // A missing final file after the rename means the recording could not be kept; nothing
            // is added.
            if(finalVideoFile==null||!finalVideoFile.exists()){
                SysFacade.showToast("视频录制失败，请重新录制～");
                return;
            }else{
                int videoTime = AudioUtil.getDuration(finalVideoFile);
                // A duration of 1 or less, or below minTime, is rejected. For example, with
                // minTime 5 a 3 s recording is deleted.
                if(videoTime<=1||videoTime<minTime){
                    SysFacade.showToast("视频录制时间太短，请重新录制～");
                    if(finalVideoFile.exists()) {
                        LogHelper.log(this,"delete short time video file");
                        finalVideoFile.delete();
                    }

                    return;
                }
            }
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost((AbstractCollectionActivity)activity)
                    .setBackgroundRunnable(
                            new IBackgroundRunnable() {
                                @Override
                                public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctrl)
                                        throws Exception {
                                    // Removes the source file if it still exists after the rename,
                                    // so no temp copy is left behind.
                                    if(newTmpFile.exists()) {
                                        LogHelper.log(this,"delete tmp file"+newTmpFile);
                                        newTmpFile.delete();
                                    }
                                    // Same pre-check, entry and three-layer thumbnail as in
                                    // checkVideoResolution, so both paths show the same badge for
                                    // the same result.
                                    String failReason = filePreCheck(finalVideoFile,2);
                                    getContainer().addFile(new SimpleEntry<File,  Map<String, String>>(
                                            finalVideoFile, genInitFileInfo(failReason)));
                                    if(thumbnailList==null)
                                        thumbnailList = new ArrayList<Drawable>();
                                    Drawable[] layer = new Drawable[3];
                                    layer[0] = new BitmapDrawable(activity.getResources(),ThumbnailUtils.createVideoThumbnail(
                                            finalVideoFile.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                                    layer[1] =SysFacade.getResourceManager().getDrawable(R.drawable.collection_page_video_icon);
                                    if(TextUtils.isEmpty(failReason)){
                                        layer[2] =SysFacade.getResourceManager().getDrawable(R.drawable.collection_scan_pass);
                                    } else{
                                        layer[2] =SysFacade.getResourceManager().getDrawable(R.drawable.collection_scan_not_pass);
                                    }
                                    LayerDrawable video = new LayerDrawable(layer);
                                    video.setLayerInset(1, getPxValue(15), getPxValue(15), getPxValue(15), getPxValue(15));
                                    thumbnailList.add(video);
                                    tmpFile = null;
                                    // The returned callback runs on the UI thread after the
                                    // background work, where views may be touched.
                                    return new ICallbackRunnable() {
                                        @Override
                                        public void runOnUIThread() throws Exception {
                                            refreshView();
                                            uploadFile();
                            }
                        };
                    }
                }
                    )
                    .setWorkingMessage(SysFacade.getResourceManager().getString(R.string.video_get_text))
                    .setFailureMessage("视频存储失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
                    .setOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish(int r) {

                }
            }).execute();
        }else{
            SysFacade.showToast("视频读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
        }
    }

    /**
     * Starts uploads for stored files that passed checks, are still in STATUS_WAIT and exist on
     * disk. The object name is getPrefix() plus the file name, and the slot index is passed as
     * position. Files beyond the number of buttons are not considered. Each file's errors are
     * caught so one failure does not stop the rest.
     */
    public void uploadFile(){
        List<Map.Entry<File,  Map<String, String>>> fileList =  getContainer().getFiles();
        int fileListSize = fileList.size();
        for(int i =0;i<fileListSize;i++){
            try{
                if(i>=mBtnImageViewList.size()){
                    break;
                }

                Map.Entry<File,  Map<String, String>> f = fileList.get(i);
                File file = f.getKey();
                boolean isValid = CollectionMultiFileContainer.fileIsValid(f);
                if(isValid){
                    int status = CollectionMultiFileContainer.getFileStatus(f);
                    if(status==CollectionMultiFileContainer.STATUS_WAIT&&file!=null&&
                            file.exists()){
                        String fileName = file.getName();
                        String objectName = getPrefix()+fileName;
                        getFileUploadManager().startUploadFile(
                                i, objectName, f,getIsUploadMode(),taskId);
                    }
                }else{
                    LogHelper.log(this,"file is invalid");
                }
            }catch(Exception e){
                e.printStackTrace();
                LogHelper.log(e);
            }
        }

    }


    /**
     * Draws slots in order: each stored file that exists shows its thumbnail, or the default icon
     * if none was built. The first free slot shows the add icon, and slots after it are hidden.
     * For example, with max 3 and 1 file, button 0 shows the thumbnail, button 1 the add icon and
     * button 2 is gone. This assumes at least max buttons exist.
     */
    public void refreshView(){
        List<Map.Entry<File,  Map<String, String>>> fileList =  getContainer().getFiles();
        int fileListSize = fileList.size();
        for(int i =0;i<fileListSize&&i<mBtnImageViewList.size();i++){
            try{
                File f = fileList.get(i).getKey();
                if(f!=null&&f.exists()){
                    // A file without a matching thumbnail falls back to the default icon instead
                    // of throwing.
                    if(thumbnailList.size()>i)
                        mBtnImageViewList.get(i).setImageDrawable(thumbnailList.get(i));
                    else
                        mBtnImageViewList.get(i).setImageResource(R.drawable.collection_page_take_video);
                    mBtnImageViewList.get(i).setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
                LogHelper.log(e);
            }

        }
        // When the stored count equals max no add slot is shown, and the loop below does not run.
        if(fileListSize<max){
            mBtnImageViewList.get(fileListSize).setImageResource(R.drawable.collection_page_take_video);
            mBtnImageViewList.get(fileListSize).setVisibility(View.VISIBLE);
        }
        for(int i =fileListSize+1;i<max;i++){
            mBtnImageViewList.get(i).setImageResource(R.drawable.collection_page_take_video);
            mBtnImageViewList.get(i).setVisibility(View.GONE);
        }


    }

    /**
     * Moves every stored file into its final local location: a path built from getFileLocalPath in
     * non-upload mode, or the final video path in upload mode. Each source is deleted when it
     * differs from the destination. The result lists the destinations with the original info maps,
     * and setList then points the container and thumbnails at them. A null destination aborts with
     * RuntimeException.
     */
    @Override
    public ICollectionUserInput getUserInput(ILocation l, Date d,
                                             boolean forceSkip) {
        CollectionFileUserInput input = new CollectionFileUserInput(d);
        List<Map.Entry<File,  Map<String, String>>> list = getContainer().getFiles();


        for(Map.Entry<File,  Map<String, String>> l1: list){
            File localFile;
            if(!  getIsUploadMode()) {
                localFile = CollectionFileManager.getLocalFinalVideoFile(
                        activity, getFileLocalPath(l1.getKey().getName()));
            } else {
                localFile = CollectionFileManager.getFinalVideoFile(
                        activity, l1.getKey().getName());
            }
            if(localFile == null){
                throw new RuntimeException("SDCard not available.");
            }
            LogHelper.log(this, "save file to" + localFile);
            IOHelper.copyFile(l1.getKey(), localFile);
            if(!l1.getKey().getAbsolutePath().equals(localFile.getAbsolutePath())) {
                LogHelper.log(this,"delete tmp file"+l1.getKey());
                l1.getKey().delete();
            }
            input.getFileList().add(new SimpleEntry<File, Map<String, String>>(localFile,l1.getValue()));
        }

        setList(input);
        return input;
    }



    /**
     * Fails on a null list, on fewer than min or more than max files, or on any file whose check
     * did not pass; an empty list passes when min is 0.
     */
    @Override
    public ValidateResult validateInput(ILocation l) {

        List<Map.Entry<File,  Map<String, String>>> list = getContainer().getFiles();
        if(list==null){
            return new ValidateResult(false,"请录入视频");
        }
        if(list.size()<min){
            return new ValidateResult(false,"请至少录入"+min+"个视频");
        }
        if(list.size()>max){
            return new ValidateResult(false,"至多"+max+"个视频");
        }
        boolean isValid = true;
        for(Map.Entry<File, Map<String, String>> e:list) {
            isValid = CollectionMultiFileContainer.fileIsValid(e);
            if(!isValid){
                return new ValidateResult(false,"存在扫描不通过的文件");
            }
        }
        return new ValidateResult(true,"");
    }

    /**
     * Rebuilds container and thumbnails from a saved input, then redraws the slots.
     */
    @Override
    public void recoverState(ICollectionUserInput i) {
        setList(i);
        refreshView();
    }

    /**
     * Replaces thumbnailList and the container's list from the input, keeping them index-aligned.
     * These thumbnails have two layers only, frame and video icon, with no pass or fail badge. The
     * input must be a CollectionFileUserInput.
     */
    @Override
    protected void setList(ICollectionUserInput i){
        List<Map.Entry<File, Map<String, String>>> list = new ArrayList<Map.Entry<File, Map<String, String>>>();
        CollectionFileUserInput input = (CollectionFileUserInput) i;
        List<ISerializableEntry<File, Map<String, String>>> fileList = input.getFileList();
        thumbnailList = new ArrayList<Drawable>();
        for(ISerializableEntry<File, Map<String, String>> e: fileList){
            Drawable[] layer = new Drawable[2];
            layer[0] = new BitmapDrawable(activity.getResources(),ThumbnailUtils.createVideoThumbnail(
                    e.getKey().getPath(), MediaStore.Images.Thumbnails.MICRO_KIND));
            layer[1] =SysFacade.getResourceManager().getDrawable(R.drawable.collection_page_video_icon);
            LayerDrawable video = new LayerDrawable(layer);
            video.setLayerInset(1, getPxValue(15), getPxValue(15), getPxValue(15), getPxValue(15));
            thumbnailList.add(video);
            list.add(new SimpleEntry<File, Map<String, String>>(e.getKey(),e.getValue()));
        }
        getContainer().setFiles(list);
    }

    /**
     * Only the exact recording text starts recording; any other chosen text opens the file picker.
     */
    @Override
    public void onTagChosen(String tag) {
        if(TextUtils.equals(tag,
                SysFacade.getResourceManager().getString(
                        R.string.tag_action_take_video))) {
            goTakeVideo();
        }else{
            goSelectFile();
        }
    }

    /**
     * 检查相机权限
     * @return true=有权限，false=无权限
     */
    private boolean checkCamera(){
        boolean canTakePicture = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            canTakePicture = false;
        }
        if (camera != null) {
            camera.release();
        }
        return canTakePicture;
    }
}
