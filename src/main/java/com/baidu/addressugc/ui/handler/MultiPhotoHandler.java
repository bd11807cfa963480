/*
 * Takes photos, checks their resolution, stores them and keeps them in the photo list inherited
 * from MultiPhotoContainer. goTakePhoto launches either the system camera or
 * CameraActivityWithFrame and tells it to write into a temp file. It keeps that file in
 * _tmpPhotoFile, which saveBundle/loadBundle carry across activity recreation. When the camera
 * returns, handleIntent or handleActivityResult passes the temp file to loadNewPhoto. There a
 * background task checks the minimum resolution and then compresses or moves the image into a
 * converted file. A UI-thread callback then appends a UrlFile to the photo list, clears
 * _tmpPhotoFile and notifies the registered listeners.
 */
package com.baidu.addressugc.ui.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.handler.IIntentHandler;
import com.baidu.addressugc.tasks.steptask.util.ResolutionHelper;
import com.baidu.addressugc.ui.handler.container.MultiPhotoContainer;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.ImageUtil;
import com.baidu.addressugc.util.camera.CameraActivityWithFrame;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.model.UrlFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *         照片功能块，提供一组对照片进行增删改的操作，服务编辑或者编辑照片的任务，
 *         不想用handler可以单独使用
 */
public class MultiPhotoHandler extends MultiPhotoContainer implements IIntentHandler {
    /**
     * Supplies the Activity that starts the camera and acts as host for the async save task.
     */
    private IActivityResourceHost _activity = null;

    /**
     * Accepted values for setCameraType; any other value makes goTakePhoto allocate a temp file
     * but launch no camera.
     */
    public static final int CAMERA_TYPE_SYSTEM = 0;
    public static final int CAMERA_TYPE_RECTANGLE_FRAME = 1;
    private int _cameraType = CAMERA_TYPE_SYSTEM;
    /**
     * Compared exactly with 0 in loadNewPhoto: 0 recompresses through ImageUtil.compressImage, and
     * any other value (for example 0.8) moves the original file unchanged.
     */
    private double _imageQuality = 0;

    /**
     * Passed with _imageMinWidth to ResolutionHelper.checkResolution; both default to 0.
     */
    private int _imageMinHeight = 0;
    private int _imageMinWidth = 0;

    /**
     * Default handler id, and the only request code that handleActivityResult acts on.
     */
    private static final int ACTION_TAKE_PHOTO = 100;
    private OnPhotoLoadedListener _onPhotoLoadedListener;
    private OnPhotoLoadingFailedListener _onPhotoLoadingFailedListener;
    
    /**
     * Sent as the "photoHint" extra only to the framed camera, and only when non-empty.
     */
    private String _cameraHint;

    /**
     * 照片保存成功的监听器
     */
    public interface OnPhotoLoadedListener {
        public void onPhotoLoaded(File imageFile);
    }

    /**
     * 照片开始处理的监听器
     */
    public interface OnPhotoLoadingListener {
        public void onPhotoLoading();
    }

    /**
     * Fired at the very start of loadNewPhoto, so it also fires when the converted file cannot be
     * obtained.
     */
    private OnPhotoLoadingListener _onPhotoLoadingListener;

    public void setOnPhotoLoadingListener(OnPhotoLoadingListener _onPhotoLoadingListener) {
        this._onPhotoLoadingListener = _onPhotoLoadingListener;
    }

    /**
     * @param _onPhotoLoadedListener the _onPhotoLoadedListener to set
     */
    public void setOnPhotoLoadedListener(OnPhotoLoadedListener _onPhotoLoadedListener) {
        this._onPhotoLoadedListener = _onPhotoLoadedListener;
    }

    /**
     * @param _onPhotoLoadingFailedListener the _onPhotoLoadingFailedListener to set
     */
    public void setOnPhotoLoadingFailedListener(OnPhotoLoadingFailedListener _onPhotoLoadingFailedListener) {
        this._onPhotoLoadingFailedListener = _onPhotoLoadingFailedListener;
    }    
    
    /**
     * 图片保存失败的监听器
     */    
    public interface OnPhotoLoadingFailedListener{
        public void onPhotoLoadingFailed();

    }

    public MultiPhotoHandler(IActivityResourceHost host) {
        _activity = host;
    }

    /**
     * 为0时压缩拍摄的照片，否则保留原图，默认0
     * 
     * @param imageQuality
     */
    public void setImageQuality(double imageQuality) {
        _imageQuality = imageQuality;
    }

    public boolean isLoadingNewPhoto() {
        // Becomes true in goTakePhoto and false only after a successful load's UI callback. The
        // cancel paths delete the file and the low-resolution path keeps it, and none of them
        // clears the field, so this stays true after them.
        return _tmpPhotoFile != null;
    }

    /**
     * 用什么方式拍照，默认是系统相机
     * 
     * @param cameraType {@link #CAMERA_TYPE_SYSTEM} 或者 {@link #CAMERA_TYPE_RECTANGLE_FRAME}
     */
    public void setCameraType(int cameraType) {
        this._cameraType = cameraType;
    }

    /**
     * 仅对非系统相机有效
     * 
     * @param cameraHint
     */
    public void setCameraHint(String cameraHint) {
    	_cameraHint = cameraHint;
    }
    
    /**
     * 设置照片高度的最少像素
     * 
     * @param hMinPx 高最少的像素
     */
    public void setImageMinHeight(int hMinPx) {
        this._imageMinHeight = hMinPx;
    }

    /**
     * 设置照片宽度的最少像素
     * 
     * @param vMinPx 宽最少的像素
     */
    public void setImageMinWidth(int vMinPx) {
        this._imageMinWidth = vMinPx;
    }

    @Override
    public void loadBundle(Bundle _savedInstanceState) {
        // Superclass state is restored first; a null bundle leaves the current temp file
        // untouched.
        super.loadBundle(_savedInstanceState);
        if (_savedInstanceState != null) {
            _tmpPhotoFile = (File) _savedInstanceState.getSerializable("tmpPhotoFile");
        }
    }

    @Override
    public void saveBundle(Bundle _savedInstanceState) {
        // A null value is stored when no capture is pending, so loadBundle restores null.
        _savedInstanceState.putSerializable("tmpPhotoFile", _tmpPhotoFile);
        super.saveBundle(_savedInstanceState);
    }

    /**
     * Temp file the camera writes into; it is shared between goTakePhoto, the result handlers and
     * isLoadingNewPhoto.
     */
    protected File _tmpPhotoFile;

    /**
     * 去拍照
     */
    public void goTakePhoto() {
        // Both intents are built up front, but only the one matching _cameraType is started.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent intentCustomCamera = new Intent();
        LogHelper.log(this, "BUG FIXED" + getHandlerId());
        intentCustomCamera.setClass(_activity.getActivity(), CameraActivityWithFrame.class);
        // FileManager may return null (for example when storage is unavailable); in that case no
        // camera is started and the field stays null.
        _tmpPhotoFile = FileManager.getTempPhotoFile(_activity.getActivity());
        if (_tmpPhotoFile != null) {
            if (_cameraType == CAMERA_TYPE_SYSTEM) {
                // EXTRA_OUTPUT makes the system camera save the full image to this file. The
                // result comes back with getHandlerId() as its request code.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(_tmpPhotoFile));
                _activity.getActivity().startActivityForResult(intent, this.getHandlerId());
            }
            else if (_cameraType == CAMERA_TYPE_RECTANGLE_FRAME) {
                intentCustomCamera.putExtra("tmpPhotoFileUri", Uri.fromFile(_tmpPhotoFile));
                if (!TextUtils.isEmpty(_cameraHint)){
                    intentCustomCamera.putExtra("photoHint", _cameraHint);
                }
                _activity.getActivity().startActivityForResult(intentCustomCamera, this.getHandlerId());
            }
        }
    }

    /**
     * Starts as ACTION_TAKE_PHOTO, so handleActivityResult only matches while the id has not been
     * changed through setHandlerId.
     */
    private int mHandlerId = ACTION_TAKE_PHOTO;

    /**
     * 处理新拍摄照片的回调
     */
    private void loadNewPhoto(final File _tmpPhotoFile) {
        // 通知正在保存
        if (_onPhotoLoadingListener != null) {
            _onPhotoLoadingListener.onPhotoLoading();
        }
        // Destination of the processed photo. If it is null, only a toast is shown and the failure
        // listener is not called.
        final File convertedFile = FileManager.getTempConvertedPhotoFile(_activity.getActivity());
        // 保存中
        if (convertedFile != null) {
            // File work runs off the UI thread. The returned callback runs on the UI thread, and
            // the list changes happen there.
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(_activity).setBackgroundRunnable(new IBackgroundRunnable() {

                @Override
                @SuppressWarnings("deprecation")
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                    // Reads only the image's dimensions from the temp file, so the resolution
                    // check does not decode the full bitmap.
                    final BitmapFactory.Options options = ImageUtil.getOptionOfImageFile(_tmpPhotoFile);
                    boolean checkSucc = ResolutionHelper.checkResolution(_imageMinHeight, _imageMinWidth, options);
                    if(checkSucc){
                        if (_imageQuality == 0) {
                            ImageUtil.compressImage(_tmpPhotoFile, convertedFile);
                        }
                        else {
                            // The original is moved rather than copied, so the converted file
                            // holds the camera's full-quality image.
                            IOHelper.rename(_tmpPhotoFile, convertedFile, true);
                        }
                        // After a rename the source is usually already gone; after compression the
                        // temp copy is still there and is removed here.
                        if (_tmpPhotoFile.exists()) {
                            _tmpPhotoFile.delete();
                        }

                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                // The timestamp shown for the photo is the converted file's
                                // last-modified time, formatted as year-month-day
                                // hour:minute:second; the second UrlFile argument is left empty.
                                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                UrlFile urlFile = new UrlFile(convertedFile, "", dateformat.format(new Date(convertedFile.lastModified())));
                                LogHelper.log(this, "get photo file, path is:" + convertedFile.getAbsolutePath());
                                getPhotoFiles().add(urlFile);
                                // Qualified with MultiPhotoHandler.this because the parameter
                                // shadows the field. Clearing it marks the capture as finished for
                                // isLoadingNewPhoto.
                                MultiPhotoHandler.this._tmpPhotoFile = null;
                                if (_onPhotoLoadedListener != null) {
                                    _onPhotoLoadedListener.onPhotoLoaded(convertedFile);
                                }
                            }
                        };
                    }else{
                        // 不满足最小分辨率的时候
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                // On low resolution the temp file is kept and the field is not
                                // cleared. The toast is shown even when no failure listener is
                                // set.
                                SysFacade.showToast("对不起，图片分辨率过低，不符合本次任务的要求！");
                                if (_onPhotoLoadingFailedListener != null) {
                                    LogHelper.log(MultiPhotoHandler.this, "on_photo_loading_failed");
                                    _onPhotoLoadingFailedListener.onPhotoLoadingFailed();
                                }
                            }
                        };
                    }
                }
            }).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.photo_get_text))
                    .setFailureMessage("照片压缩失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
                    .setOnFinishListener(new OnFinishListener() {
                        
                        // Only a failed or cancelled task reaches the listener from here. The
                        // low-resolution path finishes the task normally and calls the listener
                        // itself.
                        @Override
                        public void onFinish(int errorcode) {
                            // 出错时通知外部的失败监听器
                            if (errorcode == OnFinishListener.FINISH_STATE_FAIL 
                                ||
                                errorcode == OnFinishListener.FINISH_STATE_CANCEL){
                                if (_onPhotoLoadingFailedListener != null){
                                    LogHelper.log(MultiPhotoHandler.this, "on_photo_loading_failed");
                                    _onPhotoLoadingFailedListener.onPhotoLoadingFailed();
                                }
                            }
                        }
                    })
                    .execute();
        }
        else {
            SysFacade.showToast("照片读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
        }
    }

    /**
     * 处理system intent的回调输出
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 100 starts a load. A missing temp file at that point
        // throws instead of being ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_TAKE_PHOTO:
                    LogHelper.log(this, "Back from TAKE_PHOTO tmp file" + _tmpPhotoFile);
                    if (_tmpPhotoFile == null) {
                        throw new RuntimeException("tmpPhotoFile is empty!");
                    }
                    else {
                        loadNewPhoto(_tmpPhotoFile);
                    }
                    break;
            }
        } else {
            // A non-OK result for request code 100 deletes the temp file but leaves _tmpPhotoFile
            // set.
            if(requestCode == ACTION_TAKE_PHOTO){
                if (_tmpPhotoFile != null && _tmpPhotoFile.exists()){
                    // if failed, delete tempfile
                    _tmpPhotoFile.delete();
                }
            }
            
        }
    }

    /**
     * 处理拍照返回的结果
     */
    @Override
    public void handleIntent(int requestCode, final int resultCode, Intent data) {
        // Unlike handleActivityResult, this ignores requestCode and branches only on resultCode;
        // every result other than RESULT_OK deletes the temp file.
        LogHelper.log(this, "PHOTO Hanlder handle inputs" + requestCode + " " + resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                LogHelper.log(this, "Back from TAKE_PHOTO");
                LogHelper.log(this, "back from activity " + _tmpPhotoFile);
                if (_tmpPhotoFile == null) {
                    throw new RuntimeException("tmpPhotoFile is empty!");
                }
                else {
                    loadNewPhoto(_tmpPhotoFile);
                }
                break;
            default:
                if (_tmpPhotoFile != null && _tmpPhotoFile.exists()){
                    // if failed, delete tempfile
                    _tmpPhotoFile.delete();
                }    
                break;
        }
    }

    @Override
    public void setHandlerId(int mHandlerId) {
        LogHelper.log(this, "INIT PHOTO HANDLER ID " + mHandlerId);
        // This id becomes the request code in goTakePhoto.
        this.mHandlerId = mHandlerId;
    }

    @Override
    public int getHandlerId() {
        return mHandlerId;
    }

}
