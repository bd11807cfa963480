package com.baidu.addressugc.util.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Chooses and applies the camera's settings for CameraManager: the preview size nearest the
 * screen's shape, continuous or automatic focus, and the torch.
 */
@SuppressWarnings("deprecation")
public final class CameraConfigManager {

	private final Context mContext;
	private Point mScreenResolution;
	private Point mCameraResolution;

	public CameraConfigManager(Context context) {
		mContext = context;
	}

	/**
	 * Reads the screen size and picks the preview size once the camera is open.
	 */
	public void initFromCameraParameters(Camera camera) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		mScreenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
		mCameraResolution = findBestPreviewSize(camera.getParameters());
	}

	/**
	 * In safe mode only the preview size is set.
	 */
	public void setDesiredCameraParameters(Camera camera, boolean safeMode) {
		Camera.Parameters parameters = camera.getParameters();
		if (parameters == null) {
			return;
		}
		if (!safeMode) {
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null) {
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
			}
		}
		if (mCameraResolution != null) {
			parameters.setPreviewSize(mCameraResolution.x, mCameraResolution.y);
		}
		camera.setParameters(parameters);
		if (CameraManager.supportCameraPortrait()) {
			camera.setDisplayOrientation(CameraManager.getPortraitDegree());
		}
	}

	public boolean getTorchState(Camera camera) {
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		return parameters != null
				&& Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
	}

	public void setTorch(Camera camera, boolean on) {
		Camera.Parameters parameters = camera.getParameters();
		if (parameters == null || !supportTorch(camera)) {
			return;
		}
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH
				: Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	/**
	 * Whether the camera offers the torch mode.
	 */
	public boolean supportTorch(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters == null ? null : parameters.getSupportedFlashModes();
		return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/**
	 * Whether the device has a flash.
	 */
	public boolean supportTorch() {
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public Point getCameraResolution() {
		return mCameraResolution;
	}

	public Point getScreenResolution() {
		return mScreenResolution;
	}

	/**
	 * The supported preview size whose shape is nearest the screen's (the longer side first),
	 * the larger one when two are as near.
	 */
	private Point findBestPreviewSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters == null ? null : parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		float screenRatio = (float) Math.max(mScreenResolution.x, mScreenResolution.y)
				/ Math.max(1, Math.min(mScreenResolution.x, mScreenResolution.y));
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			float ratio = (float) Math.max(size.width, size.height)
					/ Math.max(1, Math.min(size.width, size.height));
			float diff = Math.abs(ratio - screenRatio);
			if (best == null || diff < bestDiff
					|| (diff == bestDiff && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		return new Point(best.width, best.height);
	}
}
