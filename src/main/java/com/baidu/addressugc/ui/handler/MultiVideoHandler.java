/*
 * Records videos through CustomizedVideoCaptureActivity and keeps them, together with thumbnails,
 * for display. goTakeVideo writes into a temp file held in _tmpVideoFile, which
 * saveBundle/loadBundle preserve. loadNewVideo moves that file into a converted file, and its
 * UI-thread callback appends the file to the MultiVideoContainer and its MINI_KIND thumbnail to
 * _thumbnailList. The two lists are kept index-aligned: setVideoFiles rebuilds the thumbnails from
 * the file list, and deleteVideoFileAt and deleteThumbAt must be called with the same index.
 */
package com.baidu.addressugc.ui.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.handler.IIntentHandler;
import com.baidu.addressugc.ui.handler.container.MultiVideoContainer;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.videoCapture.CustomizedVideoCaptureActivity;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MultiVideoHandler implements IIntentHandler {

    /**
     * 视频保存成功的监听器
     */
    public interface OnVideoLoadedListener {
        public void onVideoLoaded(File videoFile);
    }

    /**
     * 视频开始处理的监听器
     */
    public interface OnVideoLoadingListener {
        public void onVideoLoading();
    }


    /**
     * 视频保存失败的监听器
     */    
    public interface OnVideoLoadingFailedListener{
        public void onVideoLoadingFailed();
    }    
    
    private IActivityResourceHost _activity = null;
    /**
     * Sent to the capture activity as a double under EXTRA_VIDEO_QUALITY.
     */
    private double _videoQuality = 0;
    /**
     * Passed as EXTRA_DURATION_LIMIT, which is measured in seconds.
     */
    private int _maxTime = 5;// 默认5秒
    /**
     * Created in the constructor; no other shown code assigns it.
     */
    private MultiVideoContainer _videoContainer;
    /**
     * Thumbnails in the same order as the container's files; null until setVideoFiles or the first
     * loadNewVideo callback.
     */
    private ArrayList<Bitmap> _thumbnailList;
    private OnVideoLoadedListener _onVideoLoadedListener;
    private OnVideoLoadingListener _onVideoLoadingListener;
    private OnVideoLoadingFailedListener _onVideoLoadingFailedListener;
    
    private File _tmpVideoFile;

    public void setOnVideoLoadingListener(OnVideoLoadingListener _onVideoLoadingListener) {
        this._onVideoLoadingListener = _onVideoLoadingListener;
    }

    /**
     * @param _onVideoLoadedListener the _onVideoLoadedListener to set
     */
    public void setOnVideoLoadedListener(OnVideoLoadedListener _onVideoLoadedListener) {
        this._onVideoLoadedListener = _onVideoLoadedListener;
    }

    /**
     * @param onVideoLoadingFailedListener the onVideoLoadingFailedListener to set
     */
    public void setOnVideoLoadingFailedListener(OnVideoLoadingFailedListener onVideoLoadingFailedListener) {
        this._onVideoLoadingFailedListener = onVideoLoadingFailedListener;
    }

	/**  
	 * @param host
	 */
    public MultiVideoHandler(IActivityResourceHost host) {
        _activity = host;
        // The field starts null, so a new container is always created here.
        if (_videoContainer == null)
            _videoContainer = new MultiVideoContainer();
    }

    /**
     * 设置采集视频的质量
     * 
     * @param quality
     */
    public void setVideoQuality(double quality) {
        this._videoQuality = quality;
    }

    /**
     * 设置媒体的最大录制时间
     * 
     * @param maxTime
     */
    public void setVideoMaxTime(int maxTime) {
        this._maxTime = maxTime;
    }

    /**
     * 获取视频容器类
     * 
     * @return
     */
    public MultiVideoContainer getVideoContainer() {
        return _videoContainer;
    }

    /**
     * activity中调用，开始录制视频
     * 
     * @param requestCode 该参数用以区分摄像请求的来源，对应handleActivityResult中的requestCode
     */
    public void goTakeVideo(int requestCode) {
        // The caller chooses the request code and must recognise it in its own result handling.
        Intent intent = new Intent();
        intent.setClass(_activity.getActivity(), CustomizedVideoCaptureActivity.class);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, _videoQuality);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, _maxTime);
        // If no temp file can be created, nothing is launched and the field stays null.
        _tmpVideoFile = FileManager.getTempVideoFile(_activity.getActivity());
        if (_tmpVideoFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(_tmpVideoFile));
            _activity.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 获取视频列表
     * 
     * @return 返回保存视频的文件列表
     */
    public List<File> getVideoFiles() {
        if (_videoContainer != null) {
            return _videoContainer.getVideoFiles();
        }
        else {
            return new ArrayList<File>();
        }
    }

    /**
     * 设置视频列表
     * @param videoList
     */
    public void setVideoFiles(List<File> videoList) {
        if (_videoContainer != null) {
            _videoContainer.setVideoFiles(videoList);
        }
        // Thumbnails are rebuilt from scratch, one per file. A null videoList throws
        // NullPointerException in the loop after the container has been set.
        _thumbnailList = new ArrayList<Bitmap>();
        for (File file : videoList) {
            _thumbnailList.add(ThumbnailUtils.createVideoThumbnail(file.getPath(), Thumbnails.MINI_KIND));
        }
    }

    /**
     * 根据index删除指定的视频文件
     * 
     * @param index
     */
    public void deleteVideoFileAt(int index) {
        // Only the file is removed; deleteThumbAt must also be called with the same index to keep
        // thumbnails aligned.
        _videoContainer.deleteVideoFileAt(index);
        for(File file : _videoContainer.getVideoFiles()){
            LogHelper.log(this, "Video name is:"+file.getName());
        }
    }

    public void deleteThumbAt(int index) {
    	// Throws if no thumbnail list exists yet or the index is out of range.
    	_thumbnailList.remove(index);
    }
    
    /**
     * Notifies the loading listener, moves the temp file on the calling thread, and then runs the
     * rest as an async task whose UI step records the result.
     */
    protected void loadNewVideo(final File _tmpVideoFile) {
        // 通知正在保存
        if (_onVideoLoadingListener != null) {
            _onVideoLoadingListener.onVideoLoading();
        }
        // The converted file is obtained before the temp-file null check and is not itself checked
        // for null.
        final File convertedFile = FileManager.getTempConvertedVideoFile(_activity.getActivity());
        // 保存
        if (_tmpVideoFile != null) {
            // 保存中
            IOHelper.rename(_tmpVideoFile, convertedFile, true);
            
            DI.getInstance(IEasyAsyncTaskWithUI.class)
            .setHost(_activity)
            .setBackgroundRunnable(new IBackgroundRunnable() {
                
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                    
                    // The rename above normally removed the temp file already; this deletes
                    // anything left behind.
                    if (_tmpVideoFile.exists()) {
                        _tmpVideoFile.delete();
                    }
                    
                    return new ICallbackRunnable() {
                        
                        @Override
                        public void runOnUIThread() throws Exception {
                            // The new file is added before thumbnails are built, so it is the last
                            // entry of the container's list.
                            getVideoContainer().getVideoFiles().add(convertedFile);
                            // 获取缩略图
                            if(_thumbnailList == null){
                                 _thumbnailList = new ArrayList<Bitmap>();
                                 List<File> files = getVideoContainer().getVideoFiles();
                                 // The loop stops before the last entry because that is the file
                                 // just added, whose thumbnail is appended below. For example,
                                 // with 3 files it builds thumbnails for indexes 0 and 1, and the
                                 // new one lands at index 2.
                                 for (int i = 0; i < files.size() - 1; i++) {
                                     _thumbnailList.add(ThumbnailUtils.createVideoThumbnail(files.get(i).getPath(), Thumbnails.MINI_KIND));
                                 }
                            }
                                // kind只能取1或3
                                _thumbnailList.add(ThumbnailUtils.createVideoThumbnail(convertedFile.getPath(), Thumbnails.MINI_KIND));

                            // Qualified because the parameter shadows the field; clearing it ends
                            // the pending capture.
                            MultiVideoHandler.this._tmpVideoFile = null;
                            if (_onVideoLoadedListener != null) {
                                _onVideoLoadedListener.onVideoLoaded(convertedFile);
                            }
                        }
                    };
                }
            }).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.video_get_text)).setFailureMessage("视频存储失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
                    .setOnFinishListener(new OnFinishListener() {

                        @Override
                        public void onFinish(int errorcode) {
                            // 出错时通知外部的失败监听器
                            if (errorcode == OnFinishListener.FINISH_STATE_FAIL) {
                                if (_onVideoLoadingFailedListener != null)
                                    _onVideoLoadingFailedListener.onVideoLoadingFailed();
                            }
                        }
                    }).execute();
        }
        else {
            // Reached only when the temp file passed in is null.
            SysFacade.showToast("视频读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
        }
    }

	public List<Bitmap> getThumbnailList() {
		// May return null before any videos are set or loaded.
		return _thumbnailList;
	}

    public void loadBundle(Bundle _savedInstanceState) {
    	// The container is restored even for a null bundle; only the temp file restore checks for
    	// null.
    	_videoContainer.loadBundle(_savedInstanceState);
        if (_savedInstanceState != null) {
            _tmpVideoFile = (File) _savedInstanceState.getSerializable("tmpVideoFile");
        }
    }

    public void saveBundle(Bundle _savedInstanceState) {
        // Saved before the container's state, under a key of its own.
        _savedInstanceState.putSerializable("tmpVideoFile", _tmpVideoFile);
        _videoContainer.saveBundle(_savedInstanceState);
    }

	public File getTempVideoFile() {
		return _tmpVideoFile;
	}

}
