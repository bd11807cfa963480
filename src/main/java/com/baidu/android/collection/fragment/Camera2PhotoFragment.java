/*
 * Drives a Camera2 still-photo screen on the base fragment's mTextureView and mCameraId. onResume
 * starts a background handler thread and opens the camera once the texture exists. The device
 * callback then builds a session holding the preview surface and a JPEG ImageReader, and
 * startPreview runs a repeating request. takePicture stops that repeat and sends one still
 * capture, whose image the reader listener writes to mFile on the background thread; unlockFocus
 * resumes the preview. onPause closes the session, the device and the reader, then quits the
 * thread.
 */
package com.baidu.android.collection.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;

import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera2 still capture: preview on mTextureView, a JPEG into mFile on takePicture.
 * mState is 0 while previewing and 4 once a picture is taken; captureFinish turns true when the
 * file is written.
 */
public class Camera2PhotoFragment extends Camera2BasicFragment {

    protected static final int STATE_PREVIEW = 0;
    protected static final int STATE_PICTURE_TAKEN = 4;
    /**
     * The preview buffer and the JPEG reader both use 1920x1080.
     */
    private static final int JPEG_WIDTH = 1920;
    private static final int JPEG_HEIGHT = 1080;

    /**
     * mState gates changeFlashMode: the preview is rebuilt only while previewing, so a flash
     * change made after a shot waits for unlockFocus.
     */
    protected int mState = STATE_PREVIEW;
    protected File mFile;
    /**
     * Volatile because the reader listener sets it on the background thread, while it may be read
     * from other threads.
     */
    protected volatile boolean captureFinish = false;

    private boolean mFlashOn = false;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private ImageReader mImageReader;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    /**
     * Used only when the texture is not ready at onResume; openCamera runs once the texture
     * becomes available.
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
            // Returning true lets the TextureView release the surface texture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    /**
     * Callbacks arrive on mBackgroundHandler. Opening leads straight into the preview session; on
     * disconnect or error the device is closed and the field nulled, so takePicture returns early.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            mCameraDevice = cameraDevice;
            createCameraPreviewSession();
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

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // The reader buffers at most 2 images, so each image is closed right after its bytes
            // are copied to keep the queue from filling.
            Image image = reader.acquireNextImage();
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            image.close();
            FileOutputStream output = null;
            try {
                // Each capture overwrites the same mFile, which is chosen once in
                // onActivityCreated.
                output = new FileOutputStream(mFile);
                output.write(bytes);
                // Set only after the bytes are written; an IOException leaves it as it was.
                captureFinish = true;
            } catch (IOException e) {
                LogHelper.log(Camera2PhotoFragment.this, "save photo failed: " + e.getMessage());
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        // nothing to do
                    }
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The file lives in the external cache directory and is named with the creation time in
        // milliseconds.
        mFile = new File(getActivity().getExternalCacheDir(), "collection_photo_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera callbacks and image saving run on this thread, which is created on every resume
        // and quit on pause.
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
        // The camera is closed before its callback thread is quit.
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
        // The default id is used only when none is set, so an id chosen by switchCamera is kept
        // across pause and resume.
        if (mCameraId == null) {
            mCameraId = getDefaultCameraId();
        }
        if (mCameraId == null || getActivity() == null) {
            return;
        }
        // A new reader is made on each open because closeCamera closes the old one.
        mImageReader = ImageReader.newInstance(JPEG_WIDTH, JPEG_HEIGHT, ImageFormat.JPEG, 2);
        mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            manager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            LogHelper.log(this, "open camera failed: " + e.getMessage());
        }
    }

    protected void closeCamera() {
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    private void createCameraPreviewSession() {
        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            texture.setDefaultBufferSize(JPEG_WIDTH, JPEG_HEIGHT);
            Surface surface = new Surface(texture);
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(surface);
            // Both surfaces are declared now because a capture request may only target surfaces
            // the session was built with; the reader surface is needed later by takePicture.
            mCameraDevice.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // If the device was closed while the session was being configured, the
                            // session is not kept.
                            if (mCameraDevice == null) {
                                return;
                            }
                            mCaptureSession = session;
                            startPreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            LogHelper.log(Camera2PhotoFragment.this, "preview session failed");
                        }
                    }, null);
        } catch (CameraAccessException e) {
            LogHelper.log(this, "preview failed: " + e.getMessage());
        }
    }

    private void startPreview() {
        if (mCaptureSession == null) {
            return;
        }
        try {
            // The repeating request is rebuilt on each call so the current mFlashOn takes effect;
            // FLASH_MODE_TORCH keeps the light on during preview.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                    mFlashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException e) {
            LogHelper.log(this, "preview failed: " + e.getMessage());
        }
    }

    /**
     * Takes one JPEG into mFile and holds the preview until unlockFocus.
     */
    protected void takePicture() {
        if (mCaptureSession == null || mCameraDevice == null) {
            return;
        }
        try {
            CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // The still capture targets only the reader, so the JPEG reaches
            // mOnImageAvailableListener.
            captureBuilder.addTarget(mImageReader.getSurface());
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            captureBuilder.set(CaptureRequest.FLASH_MODE,
                    mFlashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            Integer facing = getFacingFromCameraId(mCameraId);
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION,
                    facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? 270 : 90);
            // mState changes before the repeat stops, so a flash change arriving now no longer
            // restarts the preview.
            mState = STATE_PICTURE_TAKEN;
            // With the repeat stopped, the preview stays frozen until unlockFocus.
            mCaptureSession.stopRepeating();
            mCaptureSession.capture(captureBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException e) {
            LogHelper.log(this, "capture failed: " + e.getMessage());
        }
    }

    /**
     * Back to the live preview for another shot.
     */
    protected void unlockFocus() {
        mState = STATE_PREVIEW;
        startPreview();
    }

    protected void changeFlashMode(boolean flashOn) {
        mFlashOn = flashOn;
        if (mState == STATE_PREVIEW) {
            startPreview();
        }
    }

    /**
     * Turns to the camera facing the other way, when the device has one.
     */
    protected void switchCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        // current is null when no id is set, so the first camera with a known facing is taken.
        Integer current = mCameraId == null ? null : getFacingFromCameraId(mCameraId);
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = getFacingFromCameraId(id);
                // Only the first camera whose facing differs is used; if every camera shares one
                // facing, the loop ends with nothing changed.
                if (facing != null && !facing.equals(current)) {
                    closeCamera();
                    mCameraId = id;
                    // The switch resets to preview so flash changes apply to the new camera.
                    mState = STATE_PREVIEW;
                    openCamera();
                    return;
                }
            }
        } catch (CameraAccessException e) {
            LogHelper.log(this, "switch camera failed: " + e.getMessage());
        }
    }
}
