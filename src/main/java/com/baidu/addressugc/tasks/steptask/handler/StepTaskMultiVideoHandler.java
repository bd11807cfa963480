/*
 * Drives a row of video buttons for one step of a step task, on top of MultiVideoHandler's video
 * files and thumbnails, using the thumbnails for display. The host calls initVideoGather, then
 * addImageViews, and sets the event port before any video loads. Tapping an empty button starts a
 * recording with the handler id; handleIntent then loads the recorded temp file or deletes it. A
 * load, a delete or a recovered state ends in refreshVideos, and getUserInput and validateInput
 * turn the file list into the step's result.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.builder.IPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.tasks.steptask.model.StepEventObject;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.ui.handler.MultiVideoHandler;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.VideoListUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

public class StepTaskMultiVideoHandler extends MultiVideoHandler implements IFileOperationListener, IIntentHandler, IStepTaskInputHandler {
    /**
     * The host from the constructor, cast so the handler can reach its Activity for dialogs and
     * file paths.
     */
    private DynamicFragment _fragment;
    // 用于反向通信的EventPort对象，即从handler到host的通信
    private IEventPort<EventObject> _eventPortFromHost;

    public IEventPort<EventObject> getEventPortFromHost() {
        return _eventPortFromHost;
    }

    public void setEventPortFromHost(IEventPort<EventObject> eventPortFromHost) {
        this._eventPortFromHost = eventPortFromHost;
    }
    // 图片预览控件列表
    private List<ImageView> _videoViewList;
    // button tag 
    public static final String VIDEO_BTN_TAG = "video_btn";
    // 点击图片的索引
    private int _clickedVideoIndex = -1;

    // 视频初始化标识
    private boolean _videoInitedFlag = false;

    /**
     * Passed to goTakeVideo when an empty button is tapped; setHandlerId replaces it.
     */
    private int mHandlerId = 102;

    /**
     * Runs only once per handler; the restored index is the one saveBundle wrote, and -1 means
     * none was clicked. It must run before addImageViews, which appends to the list created here.
     */
    public void initVideoGather(Bundle savedInstanceState) {
        if (_videoInitedFlag)
            return;
        _videoViewList = new ArrayList<ImageView>();

        if (savedInstanceState != null) {
            _clickedVideoIndex = savedInstanceState.getInt("clickedVideoIndex", -1);
        }
        initPhotoHandler();
        _videoInitedFlag = true;
    }
        
    /**
     * Any button at or past the number of videos starts a new recording, with no check against the
     * view count here, while a button that holds a video opens its popup. Example with one video:
     * view 0 opens the popup, and view 1 or 2 starts recording.
     */
    private View.OnClickListener _imageOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView img = (ImageView) v;
            int idx = _videoViewList.indexOf(img);

            // 空按钮，添加图片
            if (idx >= getVideoContainer().getVideoFiles().size()) {
                goTakeVideo(getHandlerId());
            }
            // 点击图片，显示操作泡泡窗
            else {
                // Kept so that the popup's delete action, which arrives through onFileOperation,
                // removes this video.
                _clickedVideoIndex = idx;
                showVideoPopup(_clickedVideoIndex);
            }
        }
    };
    
    /**
     * 初始化视频功能
     */
    public void initPhotoHandler() {
        // Despite its name, this registers the video listeners. Each one forwards a load stage to
        // the host as a StepEventObject whose source is the listener, so the event port must be
        // set first.
        setOnVideoLoadingListener(new OnVideoLoadingListener() {

            @Override
            public void onVideoLoading() {
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this, "videoLoading", null));
            }
        });

        setOnVideoLoadedListener(new OnVideoLoadedListener() {

            @Override
            public void onVideoLoaded(File videoFile) {
                // Thumbnails are redrawn before the host hears about the new file.
                refreshVideos();
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this, "videoLoaded", videoFile));
            }
        });

        setOnVideoLoadingFailedListener(new OnVideoLoadingFailedListener() {

            @Override
            public void onVideoLoadingFailed() {
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this, "videoLoadingFailed", null));
            }
        });
    }

    /**
     * Count from the latest addImageViews call; it bounds displayThumb and removeVideo and ends
     * the range that refreshVideos hides.
     */
    private int videoViewCount;

    /**
     * 添加视图
     * @param imageViewHolders
     */
    public void addImageViews(List<MediaViewHolder> imageViewHolders) {
        // Appends to _videoViewList, so initVideoGather must run first; each holder's button view
        // must be an ImageView.
        if (imageViewHolders == null)
            return;
        videoViewCount = imageViewHolders.size();
        for (MediaViewHolder holder : imageViewHolders) {
            ImageView img = (ImageView) holder.getButtonView();
            img.setTag(VIDEO_BTN_TAG);
            img.setOnClickListener(_imageOnClickListener);
            _videoViewList.add(img);
        }
    }

    /**
     * 保存视频数据
     */
    @Override
    public void saveBundle(Bundle outBundle)
    {
        outBundle.putInt("clickedVideoIndex", _clickedVideoIndex);
        super.saveBundle(outBundle);
    }
    
    /**
     * 是否已初始化
     */
    public boolean isInited()
    {
        return _videoInitedFlag;
    }
  
    public void displayThumb(int viewIndex){
        // An index outside the view count or the maximum is ignored; an index that passes must
        // also exist in the thumbnail list.
        if (viewIndex < 0 
                || viewIndex >= videoViewCount 
                || viewIndex >= getMaxCount())
            return;
        ImageView iv = _videoViewList.get(viewIndex);
        iv.setImageBitmap(getThumbnailList().get(viewIndex));
        iv.setVisibility(View.VISIBLE);
    }
    
    /**
     * 从thumbList中显示缩略图
     */
    public void refreshVideos() {
        // The display follows the thumbnail count. Example with three views, a maximum of three
        // and one thumbnail: view 0 shows it, view 1 becomes the record button, and view 2 is
        // hidden because clearing starts at index 2.
        int thumbListSize = getThumbnailList().size();
            
        for(int i = 0; i < thumbListSize; i++){
            displayThumb(i);
        }
        if(thumbListSize < getMaxCount() && thumbListSize < videoViewCount)
            addMorePhotoBtn(thumbListSize, getMaxCount());
        // One past the record button, so that button is not hidden again.
        int startIndex = thumbListSize + 1;
        clearOtherPhotos(startIndex, videoViewCount);
    }

    /**
     * 显示添加视频按钮
     *
     * @param startIndex
     * @param endIndex
     */
    private void addMorePhotoBtn(int startIndex, int endIndex) {
        if (startIndex >= endIndex)
            return;
        // The record drawable is used here and on the hidden views below, which become INVISIBLE
        // and so keep their layout space.
        _videoViewList.get(startIndex).setImageResource(R.drawable.v3_i_take_video);
        _videoViewList.get(startIndex).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏其余视频控件
     *
     * @param startIndex
     * @param endIndex
     */
    private void clearOtherPhotos(int startIndex, int endIndex) {
        if (startIndex > endIndex - 1)
            return;
        for (int i = startIndex; i < endIndex; i++) {
            _videoViewList.get(i).setImageResource(R.drawable.v3_i_take_video);
            _videoViewList.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 删除视频
     */
    public void removeVideo(int videoIndex) {
        // Rejects the -1 kept when nothing was clicked, and any index past the views or the
        // maximum.
        if (videoIndex < 0 || videoIndex >= videoViewCount || videoIndex >= getMaxCount())
            return;
        // 没有视频可删除
        if (videoIndex >= getVideoFiles().size())
            return;
        // The file and its thumbnail are removed at the same index, so positions in both lists
        // still match before the redraw.
        deleteVideoFileAt(videoIndex);
        deleteThumbAt(videoIndex);
        refreshVideos();
    }


    @SuppressLint("NewApi")
    private void showVideoPopup(int containerIndex) {
        // The check uses containerIndex but the popup is built for _clickedVideoIndex; the click
        // listener passes that same value.
        if (containerIndex < 0 || containerIndex >= getVideoFiles().size())
            return;
        IPopUpDialogBuilder builder = DI.getInstance(
                IPopUpDialogBuilder.class, "video_type");
        builder.init(_fragment.getActivity(), this).showPopUp(getVideoFiles().get(_clickedVideoIndex));
    }

    /*
     * ----------------------------------------------自定义事件回调
     */
    @Override
    public void onFileOperation(int operationId,
            IFileOperationHandler fileOperationHandler) {
        // 0: 删除文件
        if (operationId == StepTaskConstants.LISTENER_FILE_DELETE)
            removeVideo(_clickedVideoIndex);
    }

    /*
     * --------------------------------------------IIntentHandler--------------------------------------------
     * --------------------------------------------接口实现
     */
    @Override
    public void handleIntent(int requestCode, int resultCode, Intent data) {
        // Only resultCode decides what happens; requestCode and data are not read.
        File tmpVideoFile = getTempVideoFile();

        if (resultCode == Activity.RESULT_OK) {
            LogHelper.log(this, "Back from TAKE_VIDEO");
            // A success without a temp file throws a RuntimeException.
            if (tmpVideoFile == null)
                throw new RuntimeException("tmpVideoFile is empty!");
            loadNewVideo(tmpVideoFile);
        } else {
            // On cancel or failure the temp file is deleted, so an unused recording does not stay
            // on disk.
            if (tmpVideoFile != null && tmpVideoFile.exists())
                tmpVideoFile.delete();
        }
    }

    @Override
    public int getHandlerId() {
        return mHandlerId;
    }
    
    /**
     * @param handlerId the handlerId to set
     */
    @Override
    public void setHandlerId(int handlerId) {
        mHandlerId = handlerId;
    }

    private int minCount;
    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    /**
     * 视频最大数量
     */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private int maxCount;

    @Override
    public IUserInput getUserInput(ILocation location, Date date,
            boolean needOriginalImage) {
        // Each video is copied to the final file that FileManager names after it, with a
        // RuntimeException when that file is null, and the copy goes into the list in place of the
        // original.
        IUserInput userInput = new VideoListUserInput(date);
        for (File videoFile : getVideoFiles()) {
            File outFile = FileManager.getFinalVideoFile(_fragment.getActivity(), videoFile.getName());
            if (outFile == null) {
                throw new RuntimeException("SDCard not available.");
            }
            IOHelper.copyFile(videoFile, outFile);
            ((VideoListUserInput) userInput).getVideoFileList().add(outFile);
        }
        return userInput;
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        // All three failures share one message. Example with minCount 1 and maxCount 2: zero or
        // three videos fail, while one or two pass.
        if (getVideoFiles() == null) {
            return new ValidateResult(false, "请先完成视频拍摄");
        } else if (getVideoFiles().size() < getMinCount()) {
            return new ValidateResult(false, "请先完成视频拍摄");
        } else if (getVideoFiles().size() > getMaxCount()) {
            return new ValidateResult(false, "请先完成视频拍摄");
        }
 
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IUserInput userInput) {
        // The input is cast to VideoListUserInput; its list replaces the video files, then the
        // views are redrawn from the thumbnail list.
        setVideoFiles(((VideoListUserInput) userInput).getVideoFileList());
        refreshVideos();
    }

    /** view的id */
    private int mViewId;

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public void setViewId(int mViewId) {
        this.mViewId = mViewId;
    }

    /** 是否是必传视图 */
    private boolean mNecessary;

    @Override
    public boolean isNecessary() {
        return mNecessary;
    }

    public void setNecessary(boolean necessary) {
        mNecessary = necessary;
    }

    /**
     * 构造函数
     *
     * @param host 父Fragment
     */
    public StepTaskMultiVideoHandler(IActivityResourceHost host) {
        super(host);
        // The host must be a DynamicFragment, or this cast throws ClassCastException.
        _fragment = (DynamicFragment) host;
    }


}
