/*
 * Drives Camera2 video capture on the base fragment's mTextureView and mCameraId. Opening the
 * camera leads to a preview-only session. startRecordingVideo replaces it with a record session
 * whose request feeds both the preview surface and the MediaRecorder's input surface, and starts
 * the recorder once that session is configured. stopRecordingVideo stops and resets the recorder
 * and returns to a preview session. Camera callbacks run on a background handler thread that lives
 * from onResume to onPause.
 */
package com.baidu.android.collection.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;

import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Camera2 video: preview on mTextureView, recording to mNextVideoAbsolutePath between
 * startRecordingVideo and stopRecordingVideo.
 */
public class Camera2VideoFragment extends Camera2BasicFragment {

    /**
     * 1280x720 sets the preview buffer and the recorded size, and through width * height * 5 a bit
     * rate of 4,608,000 bits per second.
     */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    /**
     * Set on the background thread in onConfigured and cleared by the stop and close paths.
     */
    protected volatile boolean mIsRecordingVideo = false;
    /**
     * Each recording gets a new path, so this holds the file of the latest recording.
     */
    protected String mNextVideoAbsolutePath;

    private boolean mFlashOn = false;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private CaptureRequest.Builder mRequestBuilder;
    private MediaRecorder mMediaRecorder;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    /**
     * Used only when the texture is not ready at onResume; returning true lets the TextureView
     * release the surface texture itself.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    /**
     * onOpened always starts a preview-only session, including after switchCamera.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            mCameraDevice = cameraDevice;
            startSession(false);
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            cameraDevice.close();
            mCameraDevice = null;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        closeCamera();
        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
        super.onPause();
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        if (mCameraId == null) {
            mCameraId = getDefaultCameraId();
        }
        if (mCameraId == null || getActivity() == null) {
            return;
        }
        // One recorder per open, released in closeCamera; setUpMediaRecorder configures it afresh
        // for each recording.
        mMediaRecorder = new MediaRecorder();
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            manager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            LogHelper.log(this, "open camera failed: " + e.getMessage());
        }
    }

    private void closeCamera() {
        closeSession();
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mMediaRecorder != null) {
            // stop is called only while recording, because MediaRecorder.stop throws outside that
            // state. A failure is logged, and release still runs.
            if (mIsRecordingVideo) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    LogHelper.log(this, "stop recording failed: " + e.getMessage());
                }
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mIsRecordingVideo = false;
    }

    private void closeSession() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
    }

    private void setUpMediaRecorder() throws IOException {
        // Each recording gets a new file in the external cache directory, named with the current
        // time in milliseconds.
        mNextVideoAbsolutePath = new File(getActivity().getExternalCacheDir(),
                "collection_video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // These setters follow MediaRecorder's required order: sources, then output format, then
        // file, encoding values and encoders, then prepare. Reordering them can throw
        // IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mNextVideoAbsolutePath);
        mMediaRecorder.setVideoEncodingBitRate(VIDEO_WIDTH * VIDEO_HEIGHT * 5);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        Integer facing = getFacingFromCameraId(mCameraId);
        // The orientation hint, 270 degrees for a front lens and 90 otherwise, is stored in the
        // file for players to rotate by.
        mMediaRecorder.setOrientationHint(facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? 270 : 90);
        mMediaRecorder.prepare();
    }

    /**
     * A preview session, or with record set a session that also feeds the recorder and starts it.
     */
    private void startSession(final boolean record) {
        // With no device or no ready texture nothing happens; onOpened calls this again once the
        // camera opens.
        if (mCameraDevice == null || !mTextureView.isAvailable()) {
            return;
        }
        try {
            // The old session is closed first because the new one needs a different set of
            // surfaces.
            closeSession();
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            texture.setDefaultBufferSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            Surface previewSurface = new Surface(texture);
            List<Surface> surfaces;
            mRequestBuilder = mCameraDevice.createCaptureRequest(
                    record ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
            mRequestBuilder.addTarget(previewSurface);
            if (record) {
                // The recorder must be prepared before getSurface, so setup comes before its
                // surface is added to the request and the session.
                setUpMediaRecorder();
                Surface recorderSurface = mMediaRecorder.getSurface();
                mRequestBuilder.addTarget(recorderSurface);
                surfaces = Arrays.asList(previewSurface, recorderSurface);
            } else {
                surfaces = Collections.singletonList(previewSurface);
            }
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mSession = session;
                    updateRequest();
                    if (record) {
                        // The recorder starts only after the repeating request already sends
                        // frames to its surface.
                        mMediaRecorder.start();
                        mIsRecordingVideo = true;
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    LogHelper.log(Camera2VideoFragment.this, "video session failed");
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | IOException e) {
            LogHelper.log(this, "video session failed: " + e.getMessage());
        }
    }

    private void updateRequest() {
        if (mSession == null) {
            return;
        }
        try {
            // CONTROL_MODE_AUTO leaves focus, exposure and white balance to the device's auto
            // routines. The request is rebuilt on each call so flash changes apply during both
            // preview and recording.
            mRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            mRequestBuilder.set(CaptureRequest.FLASH_MODE,
                    mFlashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            mSession.setRepeatingRequest(mRequestBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException e) {
            LogHelper.log(this, "video request failed: " + e.getMessage());
        }
    }

    protected void startRecordingVideo(boolean flashOn) {
        // The flag is stored before the session starts so updateRequest in onConfigured applies
        // it.
        mFlashOn = flashOn;
        startSession(true);
    }

    protected void stopRecordingVideo() {
        mIsRecordingVideo = false;
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                LogHelper.log(this, "stop recording failed: " + e.getMessage());
            }
            // reset returns the recorder to its initial state so setUpMediaRecorder can configure
            // it again for the next recording.
            mMediaRecorder.reset();
        }
        // Rebuilding a preview-only session drops the recorder surface from the camera's targets.
        startSession(false);
    }

    protected void changeFlashMode(boolean flashOn) {
        mFlashOn = flashOn;
        updateRequest();
    }

    /**
     * Turns to the camera facing the other way, when the device has one.
     */
    protected void switchCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        Integer current = mCameraId == null ? null : getFacingFromCameraId(mCameraId);
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = getFacingFromCameraId(id);
                // Only the first camera whose facing differs is used. closeCamera also stops any
                // recording in progress before the id changes.
                if (facing != null && !facing.equals(current)) {
                    closeCamera();
                    mCameraId = id;
                    openCamera();
                    return;
                }
            }
        } catch (CameraAccessException e) {
            LogHelper.log(this, "switch camera failed: " + e.getMessage());
        }
    }
}
