/*
 * Keeps autofocus repeating on an open camera. focus sends one request, onAutoFocus schedules the
 * next attempt two seconds later on a main-thread handler, and a request that throws is retried
 * after the same delay. mStopped and mFocusing, guarded by the object's monitor, allow at most one
 * request in flight and end the loop on stop.
 */
package com.baidu.addressugc.util.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the camera focused while its preview runs: asks for an automatic focus, and again two
 * seconds after each one ends, until stopped. Cameras with neither auto nor macro focus are left
 * alone.
 */
@SuppressWarnings("deprecation")
public final class CameraAutoFocusManager implements Camera.AutoFocusCallback {

	private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

	private final Camera mCamera;
	private final boolean mUseAutoFocus;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStopped = true;
	private boolean mFocusing = false;

	private final Runnable mFocusRunnable = new Runnable() {
		@Override
		public void run() {
			focus();
		}
	};

	public CameraAutoFocusManager(Camera camera) {
		mCamera = camera;
		String focusMode = camera.getParameters().getFocusMode();
		// The focus mode is read once here; in any other mode focus returns without calling the
		// camera.
		mUseAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
				|| Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
		// The loop begins as soon as the manager is constructed.
		start();
	}

	public synchronized void start() {
		mStopped = false;
		focus();
	}

	public synchronized void stop() {
		mStopped = true;
		// A queued retry is removed so none fires after stop.
		mHandler.removeCallbacks(mFocusRunnable);
		if (mUseAutoFocus) {
			try {
				mCamera.cancelAutoFocus();
			} catch (RuntimeException e) {
				Log.w(CameraManager.TAG, "cancelAutoFocus failed", e);
			}
		}
		mFocusing = false;
	}

	private synchronized void focus() {
		if (!mUseAutoFocus || mStopped || mFocusing) {
			return;
		}
		try {
			mCamera.autoFocus(this);
			mFocusing = true;
		} catch (RuntimeException e) {
			Log.w(CameraManager.TAG, "autoFocus failed", e);
			mHandler.postDelayed(mFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
		}
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera camera) {
		mFocusing = false;
		if (!mStopped) {
			mHandler.postDelayed(mFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
		}
	}
}
