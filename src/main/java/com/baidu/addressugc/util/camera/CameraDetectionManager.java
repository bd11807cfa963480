/*
 * Binds camera open and close to a SurfaceView's surface and to the host's resume and pause calls,
 * and reports each open attempt through OnInitCameraListener. setSurfaceView must come before
 * onResume, which creates a CameraManager and opens it either at once, when the surface already
 * exists, or later from surfaceCreated after registering itself as the holder callback. The flags
 * mHasSurface and mIsForeground are shared between the lifecycle methods and the surface
 * callbacks, and each side checks the other's flag before opening. onPause closes the driver.
 */
package com.baidu.addressugc.util.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

@SuppressWarnings({ "unused", "deprecation" })
public class CameraDetectionManager implements SurfaceHolder.Callback {

	private static final boolean DEBUG = true;

	// These match CameraManager's values, with MODE_HORIZENTAL as 1 and MODE_POTRAIT as 0.
	public static final int MODE_HORIZENTAL = 1;
	public static final int MODE_POTRAIT = 0;
	/**
	 * 检测银行卡
	 */
	public static final int DETECTION_BANK_CARD = 8;

	private static final String TAG = "CameraManager";

	private CameraManager mCameraManager;
	private Handler mInitCameraHandler;
	private ICameraDetectionCallback mDetectionCallback;
	private OnInitCameraListener mInitCameraListener;
	private SurfaceView mSurfaceView;
	// True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	// the camera at once and waiting for the surface callback.
	private boolean mHasSurface;
	private Object mLock = new Object();
	// Set by onResume and cleared by onPause; surfaceCreated opens the camera only while this is
	// true.
	private boolean mIsForeground = false;
	private int mDetectionKey = DETECTION_BANK_CARD;
	private Context mAppContext;

	public CameraDetectionManager(Context context, int detectionKey) {
		// Keeps the application context, so the manager holds no reference to the passed-in
		// activity.
		mAppContext = context.getApplicationContext();
		mDetectionKey = detectionKey;
	}

	/**
	 * 设置相机预览页面
	 * 
	 * @param surfaceView
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		if (surfaceView == null) {
			throw new IllegalArgumentException(
					"surfaceView can NOT be null.");
		}
		mSurfaceView = surfaceView;
	}

	public void setCardDetectionCallback(ICameraDetectionCallback callback) {
		mDetectionCallback = callback;
	}

	public void setOnInitCameraListener(OnInitCameraListener listener) {
		mInitCameraListener = listener;
	}

	public void onResume() {
		mIsForeground = true;
		// An already open camera is kept. Otherwise a fresh CameraManager replaces any earlier
		// one, so after this method returns normally getCameraManager() is non-null.
		if (mCameraManager != null && mCameraManager.isOpen()) {
			return;
		}
		// 如果surfaceView为null,抛出异常
		if (mSurfaceView == null) {
			throw new IllegalStateException("The surface view is null, make sure"
					+ " call setSurfaceView() method first");
		}
		mCameraManager = new CameraManager(mAppContext);

		SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
		if (mHasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	public void onPause() {
		mIsForeground = false;
		if (mCameraManager != null) {
			// Releasing the camera here makes the next onResume create and open a new
			// CameraManager.
			mCameraManager.closeDriver();
		}
		// The callback is removed only while no surface exists; with a live surface it stays
		// registered, so surfaceDestroyed can still clear mHasSurface.
		if (!mHasSurface && mSurfaceView != null) {
			mSurfaceView.getHolder().removeCallback(this);
		}
	}

	public void startPreview() {
		if (mCameraManager != null) {
			mCameraManager.startPreview();
		}
	}

	public void stopPreview() {
		if (mCameraManager != null) {
			Log.d(TAG, "++++++++++ stopPreview");
			mCameraManager.stopPreview();
		}
	}

	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e(TAG, "surfaceCreated---------------holder is " + holder);
		// Repeated surfaceCreated calls are ignored until surfaceDestroyed resets the flag.
		if (!mHasSurface) {
			mHasSurface = true;
			if ((null == mInitCameraHandler)){
				// Bound to the looper of the thread calling surfaceCreated; its handler only logs
				// the message object.
				mInitCameraHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Log.d(TAG, "++++++++++ msg.obj is " + msg.obj);
					}
				};
			}
			// When the surface appears while paused, only the flag is set, and the next onResume
			// then opens the camera directly.
			if (mIsForeground){
				mInitCameraHandler.obtainMessage(MSG_ID_DECODE_BITMAP, holder).sendToTarget();
				// 当surface创建完成之后，开始打开摄像头
				initCamera(holder);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e(TAG, "surfaceDestroyed---------------");
		// Clearing the flag makes the next onResume register the callback again and wait for a new
		// surface.
		mHasSurface = false;
	}

	/**
	 * @param surfaceHolder
	 *            不能为空
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		Log.d(TAG, " ++++++++++ initCamera");
		if (surfaceHolder == null) {
			Log.d(TAG, " ++++++++++ No SurfaceHolder provided");
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// openDriver is skipped when a camera is already held, so the listener gets no callback in
		// that case.
		if (mCameraManager.isOpen()) {
			Log.d(TAG, " ++++++++++ is open");
			return;
		}

		try {
			long start = System.currentTimeMillis();
			mCameraManager.openDriver(surfaceHolder);
			Log.d(TAG, "Initialize camera time = " + (System.currentTimeMillis() - start) + " ms");
			onInitCameraSucceed();
		} catch (IOException ioe) {
			Log.w(TAG, ioe.toString());
			onInitCameraFailed();
		} catch (RuntimeException e) {
			onInitCameraFailed();
		}
	}

	private void waitLock(long millis) {
		// Elsewhere than the main thread, this blocks until releaseLock notifies or millis pass; a
		// millis of 0 waits with no time limit.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			// we must not block UI thread
			return;
		}
		synchronized (mLock) {
			try {
				mLock.wait(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void releaseLock() {
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}

	private void onInitCameraSucceed() {
		if (mInitCameraListener != null) {
			mInitCameraListener.onInitCameraSucceed(this);
		}
	}

	private void onInitCameraFailed() {
		if (mInitCameraListener != null) {
			mInitCameraListener.onInitCamearFailed();
		}
	}
	
	public void decodeBitmap(int type, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
	}

	
	public void pause() {
	}

	public void restartPreview() {
	}

	public Handler getHandler() {
		return null;
    }

	public static final int MSG_ID_DECODE_BITMAP = 1;
	// Ids run consecutively from 1: FAILED is 2, SUCCEEDED 3, QUIT 4, PAUSE 5, RESTART_PREVIEW 6
	// and RETURN_DETECT_RESULT 7, so inserting one shifts every later value.
	public static final int MSG_ID_DECODE_BITMAP_FAILED = MSG_ID_DECODE_BITMAP + 1;
	public static final int MSG_ID_DECODE_BITMAP_SUCCEEDED = MSG_ID_DECODE_BITMAP_FAILED + 1;
	public static final int MSG_ID_QUIT = MSG_ID_DECODE_BITMAP_SUCCEEDED + 1;
	public static final int MSG_ID_PAUSE = MSG_ID_QUIT + 1;
	public static final int MSG_ID_RESTART_PREVIEW = MSG_ID_PAUSE + 1;
	public static final int MSG_ID_RETURN_DETECT_RESULT = MSG_ID_RESTART_PREVIEW + 1;

	// Both methods run synchronously on the thread that called onResume or surfaceCreated, once
	// for each attempt to open the camera.
	public interface OnInitCameraListener {
		void onInitCameraSucceed(CameraDetectionManager manager);

		void onInitCamearFailed();
	}
}
