/*
 * Drives one camera preview on a SurfaceView and records either camera video with sound or
 * microphone-only audio to a file chosen by the caller. setSurfaceView registers this object as
 * the surface callback, so surfaceCreated opens the camera and starts the preview, and
 * surfaceDestroyed releases the camera and the recorder. The preview step also computes the
 * preview size and the CamcorderProfile that video recording later reuses. record() toggles
 * between starting (prepareRecord, then start) and stopping, while stopRecordSave and
 * stopRecordUnSave stop and either keep or delete the output. setRecorderType and setFileDest are
 * expected before recording, and switchCamera and double-tap zoom act on the camera the preview
 * opened.
 */
package com.baidu.android.collection.managers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baidu.android.collection.util.CameraHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 用于相机预览, 录像以及录音的工具类
 *
 */
public class CollectionMediaManager implements SurfaceHolder.Callback{

    private Activity activity;

    /**
     * Quality fraction that places the initial video size between the minimum and maximum bounds
     * below.
     */
    private static double DEFAULT_QUALITY = 0.5;
    private static int DEFAULT_DURATION = 5000;
    private static int MAX_WIDTH_OF_VIDEO = 1920;   //最大视频宽度
    private static int MAX_HEIGHT_OF_VIDEO = 1080;  //最大视频高度
    private static int MIN_WIDTH_OF_VIDEO = 320;    //最小视频宽度
    private static int MIN_HEIGHT_OF_VIDEO = 240;   //最小视频高度
    private static final String TAG = "MediaUtils";

    public static final int MEDIA_AUDIO = 0;
    public static final int MEDIA_VIDEO = 1;

    private boolean isZoomIn = false;
    /**
     * Rotation in degrees, applied to the preview display and used as the recording orientation
     * hint for the back camera.
     */
    private int orientation = 90;
    /**
     * 1 marks the back camera and 0 the front one; switchCamera flips it and prepareRecord reads
     * it to choose the orientation hint.
     */
    private int cameraPosition = 1;  //前后置相机的标识号

    /**
     * With quality 0.5 the starting size is 320 + 0.5 × (1920 − 320) = 1120 by 240 + 0.5 × (1080 −
     * 240) = 660; startPreView overwrites both before it uses them to pick a size.
     */
    private int videoWidth = (int) (MIN_WIDTH_OF_VIDEO + DEFAULT_QUALITY * (MAX_WIDTH_OF_VIDEO - MIN_WIDTH_OF_VIDEO));  //当前质量等级所对应的视频宽度
    private int videoHeight = (int) (MIN_HEIGHT_OF_VIDEO + DEFAULT_QUALITY * (MAX_HEIGHT_OF_VIDEO - MIN_HEIGHT_OF_VIDEO));  //当前质量等级所对应的视频高度
    private int duration = DEFAULT_DURATION; //录制的视频最大时长

    /**
     * Built by startPreView from the high-quality profile and the chosen frame size; prepareRecord
     * applies it, so video recording relies on the preview having started first.
     */
    private CamcorderProfile profile;
    private int previewHeight;
    private int previewWidth;

    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    /**
     * Set only after MediaRecorder.start succeeds and cleared by each stop path, so it tells
     * record() which branch to take.
     */
    private boolean isRecording;
    /**
     * File of the latest recording, built from fileDest in prepareRecord; it stays null until the
     * first prepare.
     */
    private File targetFile;
    private GestureDetector mDetector;
    /**
     * Holds MEDIA_AUDIO or MEDIA_VIDEO; the field starts at 0, so audio is recorded unless video
     * is set.
     */
    private int recorderType;
    private Uri fileDest;

    public CollectionMediaManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置需要录制的类型 (音频或者视频)
     * @param type
     */
    public void setRecorderType(int type) {
        this.recorderType = type;
    }

    /**
     * 设置文件的保存路径
     * @param uri
     */
    public void setFileDest(Uri uri) {
        this.fileDest = uri;
    }

    /**
     * 获取生成的文件的路径
     * @return
     */
    public String getTargetFilePath() {
        // Throws NullPointerException if no recording has been prepared yet, because targetFile is
        // still null then.
        return targetFile.getPath();
    }

    /**
     * 删除上次生成的文件
     * @return
     */
    public boolean deleteTargetFile() {
        // Returns false both when nothing was recorded and when the file is already gone.
        if (targetFile != null && targetFile.exists()) {
            return targetFile.delete();
        }
        return false;
    }

    /**
     * 传入录像的视频预览界面
     *
     * @param mSurfaceView
     */
    public void setSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
        this.mSurfaceHolder = this.mSurfaceView.getHolder();
        // Uses whatever preview size is stored at this moment; before any preview has started both
        // values are 0.
        mSurfaceHolder.setFixedSize(previewWidth, previewHeight);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // From here the surface lifecycle calls surfaceCreated, which opens the camera and starts
        // the preview.
        mSurfaceHolder.addCallback(this);

        mDetector = new GestureDetector(activity, new ZoomGestureListener());
        this.mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // Consuming every touch keeps the whole down/up sequence flowing to the
                // GestureDetector, which needs it to recognise a double tap.
                return true;
            }
        });
    }


    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * 判断当前是否在录制中
     * @return
     */
    public boolean isRecording() {
        return isRecording;
    }
    /**
     * 开始/停止录制
     */
    public void record() {
        if (isRecording) {
            //我们必须确保停止录制顺序(释放mMediaRecorder，然后Camera.释放）
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                LogHelper.log(TAG, "RuntimeException: stop() is called immediately after start()");

                // A stop that fails right after start leaves no usable media, so the output file
                // is deleted.
                targetFile.delete();
            }
            releaseMediaRecorder();
            // Comes after releasing the recorder so the app holds the camera again for preview and
            // for the next unlock in prepareRecord.
            mCamera.lock();//为了将来的录音进行
            isRecording = false;
        } else {
            startRecordThread();
        }
    }

    /**
     * Creates and configures a MediaRecorder for the current recorderType and prepares it,
     * returning false after releasing it on any failure. A null fileDest throws
     * NullPointerException inside the first try and ends the same way.
     */
    private boolean prepareRecord() {
        try {
            mMediaRecorder = new MediaRecorder();
            if (recorderType == MEDIA_VIDEO) {  // 视频录制
                // The camera is unlocked so MediaRecorder can take it; record() locks it again
                // once recording stops.
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
                // Sources are set before setProfile, because the profile also sets output format
                // and encoders, which the recorder accepts only after its sources.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setProfile(profile);
                // For the front camera the hint is fixed at 270 degrees; otherwise the orientation
                // field (90 by default) is used.
                if (cameraPosition == 0) {  //如果是前置相机
                    mMediaRecorder.setOrientationHint(270);
                } else {
                    mMediaRecorder.setOrientationHint(orientation);
                }
            } else if(recorderType == MEDIA_AUDIO) {  //音频录制
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }


            // Only the path part of the URI is used, so it is expected to name a local file.
            targetFile = new File(fileDest.getPath());
            mMediaRecorder.setOutputFile(targetFile.getPath());

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log("MediaRecorder", "Exception prepareRecord: ");
            releaseMediaRecorder();
            return false;
        }

        try {
            // Prepare runs in its own try so that its IOException and state errors are logged with
            // their messages.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            LogHelper.log("MediaRecorder", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            LogHelper.log("MediaRecorder", "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * 停止录制并保存
     */
    public void stopRecordSave() {
        LogHelper.log("Recorder", "stopRecordSave");
        if (isRecording) {
            // Clearing the flag first leaves the manager in the not-recording state even if stop
            // throws; the finally block releases the recorder either way.
            isRecording = false;

            try {
                mMediaRecorder.stop();
                LogHelper.log("Recorder", targetFile.getPath());
            } catch (RuntimeException e) {
                LogHelper.log("Recorder", "RuntimeException: stop() is called immediately after start()");
            } finally {
                releaseMediaRecorder();
            }
        }
    }


    /**
     * 停止录制并删除录制的文件
     */
    public void stopRecordUnSave() {
        LogHelper.log("Recorder", "stopRecordUnSave");
        if (isRecording) {
            isRecording = false;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                LogHelper.log("Recorder", "RuntimeException: stop() is called immediately after start()");
                deleteTargetFile();
            } finally {
                releaseMediaRecorder();
            }
            // The file is deleted after the recorder is released, whether stop succeeded or not.
            deleteTargetFile();
        }
    }


    /**
     * 启动camera预览
     * @param holder
     */
    private void startPreView(SurfaceHolder holder) {
        // Opens the camera with id CAMERA_FACING_BACK when none is open; switchCamera opens its
        // chosen camera before calling here, so this branch is skipped then.
        if (mCamera == null) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        if (mCamera != null) {
            mCamera.setDisplayOrientation(orientation);
            try {
                mCamera.setPreviewDisplay(holder);

                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Size> preSizes = parameters.getSupportedPreviewSizes();
                List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
                //refresh the width and height
                videoWidth = MIN_WIDTH_OF_VIDEO + (parameters.getPreviewSize().width - MIN_WIDTH_OF_VIDEO);
                // Together with the line above, each value reduces to the camera's current preview
                // size, e.g. 320 + (640 − 320) = 640.
                videoHeight = MIN_HEIGHT_OF_VIDEO + (parameters.getPreviewSize().height - MIN_HEIGHT_OF_VIDEO);

                // The returned size becomes both the preview size and the profile's frame size, so
                // recorded frames match the preview.
                Camera.Size optimalSize = CameraHelper.getOptimalVideoSize(videoSizes,
                        preSizes, videoWidth, videoHeight);

                previewWidth = optimalSize.width;
                previewHeight = optimalSize.height;
                parameters.setPreviewSize(previewWidth, previewHeight);
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                profile.videoFrameWidth = optimalSize.width;
                profile.videoFrameHeight = optimalSize.height;
                // The bit rate is five bits per second per pixel; a 1280×720 size gives 5 × 1280 ×
                // 720 = 4,608,000 bits per second.
                profile.videoBitRate = 5 * optimalSize.width * optimalSize.height;

                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null) {
                    // Continuous-video focus is chosen when any supported mode name contains
                    // "continuous-video"; otherwise the default focus mode stays.
                    for (String mode : focusModes) {
                        if (mode.contains("continuous-video")) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                    }
                }
                // The preview size and focus changes take effect only here, before the preview
                // starts.
                mCamera.setParameters(parameters);
                mCamera.startPreview();
            } catch (IOException e) {
                // Only a failing setPreviewDisplay lands here; the camera then stays open with no
                // preview started.
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets and releases the recorder and clears the field, so a second call does nothing.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            LogHelper.log("Recorder", "release Recorder");
        }
    }

    private void releaseCamera() {
        if (mCamera != null){
            mCamera.release();        // release the camera for other applications
            mCamera = null;
            LogHelper.log("Recorder", "release Camera");
        }
    }

    /**
     * Releases the recorder before the camera, the same order record() keeps.
     */
    public void release() {
        releaseMediaRecorder();
        releaseCamera();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreView(mSurfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera and any recorder are released when the surface goes away; a later
        // surfaceCreated opens the camera again.
        if (mCamera != null) {
            LogHelper.log(TAG, "surfaceDestroyed: ");
            releaseCamera();
        }
        if (mMediaRecorder != null) {
            releaseMediaRecorder();
        }
    }

    /**
     * A double tap toggles between zoom step 20 and no zoom; isZoomIn records which of the two was
     * last requested.
     */
    private class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);
            LogHelper.log(TAG, "onDoubleTap: 双击事件");
            if (isZoomIn == false) {
                setZoom(20);
                isZoomIn = true;
            } else {
                setZoom(0);
                isZoomIn = false;
            }
            return true;
        }
    }


    /**
     * 开始录像线程
     */
    private void startRecordThread(){
        // Start runs only after a successful prepare; if start throws, the recorder is released
        // and isRecording stays false.
        if (prepareRecord()){  //mediarecorder configuration
            try {
                mMediaRecorder.start();
                isRecording = true;
                LogHelper.log("Recorder", "Start Record");
            } catch (RuntimeException e) {
                releaseMediaRecorder();
                LogHelper.log("Recorder", "RuntimeException: start() is called immediately after stop()");
            }
        }
    }

    /**
     * 调整缩放值, 超过最大值时取最大值
     *
     * @param zoomValue
     */
    private void setZoom(int zoomValue) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if(parameters.isZoomSupported()) { //若支持缩放功能
                int maxZoom = parameters.getMaxZoom();
                if (maxZoom == 0) { //不支持缩放
                    return;
                }

                // A request above the camera's maximum is clamped, e.g. 20 with a maximum of 10
                // sets zoom 10; without zoom support the parameters are left untouched.
                zoomValue = zoomValue > maxZoom ? maxZoom : zoomValue;
                parameters.setZoom(zoomValue);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * 用于获取文件源的缩略图,
     * 并写入本地文件
     *
     * @param targetPath 视频文件地址
     * @return
     */
    private String getVideoThumb(String targetPath) {
        // Decodes a frame of the file at targetPath and hands it to bitmap2File to be saved as
        // JPEG.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(targetPath);
        Bitmap bitmap = media.getFrameAtTime();
        return bitmap2File(bitmap);
    }

    /**
     * 对Bitmap进行写入文件的操作
     *
     * @param bitmap
     * @return
     */
    private String bitmap2File(Bitmap bitmap) {
        if (targetFile == null) {
            return null;
        }

        // The image goes to targetFile's path, replacing any file there; the absolute path is
        // returned, or null when targetFile is null or writing fails.
        File file = targetFile;
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100, the highest the compressor accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        }catch (IOException e) {
            return null;
        }

        return file.getAbsolutePath();
    }

    /**
     * 切换camera对象和surface进行连接
     * <p/>
     * 因为每次切换camera后需要重新setPreviewDisplay
     */
    public void switchCamera() {
        // how many cameras ?
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Scans camera ids in order and switches to the first one facing the other way; if none
        // does, the current camera and cameraPosition stay as they are.
        int numberOfCameras = Camera.getNumberOfCameras();  //判断设备的相机数量
        for (int index=0;index < numberOfCameras;index++) {
            Camera.getCameraInfo(index, cameraInfo);

            if (cameraPosition == 1) { //如果当前是后置Camera
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Expects the preview to have opened a camera; the current one is stopped and
                    // released before the new id is opened and reattached to the stored holder.
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mCamera = Camera.open(index); //打开相应摄像头，进行切换
                    startPreView(mSurfaceHolder);

                    cameraPosition = 0;
                    return;
                }
            } else {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mCamera = Camera.open(index);
                    startPreView(mSurfaceHolder);

                    cameraPosition = 1;
                    return;
                }
            }
        }
    }

}
