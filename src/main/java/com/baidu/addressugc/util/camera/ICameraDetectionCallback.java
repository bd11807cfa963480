/*
 * Contract a camera detection host implements: it supplies its camera manager and handler, and
 * receives decode results.
 */
package com.baidu.addressugc.util.camera;

import android.os.Handler;

public interface ICameraDetectionCallback {
	public CameraManager getCameraManager();
	public void onDecodeBitmapFailed();
	public void onDrawFinderView();
	public void onHandleDecode(String imagePath);
	public Handler getHandler();
}
