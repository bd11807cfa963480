package com.baidu.addressugc.util.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. The
 * implementation encapsulates the steps needed to take preview-sized images, which are used for
 * both preview and decoding.
 * 
 */
@SuppressWarnings({ "deprecation", "unused" })
public final class CameraManager {

	public static final String TAG = "CameraManager";
	public static final boolean DEBUG = true;
	private static final float SCALE_HEIGHT_PORTRAIT = 0.9f;

	private static final float SCALE_WIDTH_LAND = 0.70f;
	private static final float SCALE_WIDTH_HEIGHT = 0.618f;
	public static final int MODE_POTRAIT = 0;
	public static final int MODE_HORIZENTAL = MODE_POTRAIT + 1;
	// Static, so setMode() on any instance changes supportCameraPortrait() for every instance in
	// the process.
	private static int mPortraitMode = MODE_POTRAIT;

	private static final int MAX_FRAME_WIDTH = 1000;

	private static final int PORTRAIT_DEGREE_90 = 90;
	private static final int PORTRAIT_DEGREE_270 = 270;

	public void setMode(int mode) {
		mPortraitMode = mode;
	}

	// Portrait needs API 8 or later, a product other than the one listed, and the shared mode set
	// to portrait.
	public static boolean supportCameraPortrait() {
		// Android 2.2及以上、非GT-S5830i且处于竖屏模式时支持竖屏
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !TextUtils.equals("GT-S5830i", Build.PRODUCT) && mPortraitMode == MODE_POTRAIT;
    }

	// 270 for the listed models, 90 for all others.
	public static int getPortraitDegree() {
		// 部分机型竖屏时需要旋转270度
		return (TextUtils.equals("i700v", Build.MODEL) || TextUtils.equals("A862W", Build.MODEL)) ? PORTRAIT_DEGREE_270 : PORTRAIT_DEGREE_90;
	}

	private final CameraConfigManager mConfigManager;
	private Camera mCamera;
	private boolean mInitialized;
	private CameraAutoFocusManager mAutoFocusManager;
	private Rect mFramingRect;
	private final Context mContext;

	public CameraManager(Context context) {
		mContext = context;
		mConfigManager = new CameraConfigManager(context);
	}

	public CameraConfigManager getCameraConfigManager() {
		return mConfigManager;
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 * 
	 * @param holder
	 *            The surface object which the camera will draw preview frames into.
	 * @throws IOException
	 *             Indicates the camera driver failed to open.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Log.d("AAAA", " +++++++++ openDriver");
		long start = System.currentTimeMillis();
		Camera camera = mCamera;
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException();
			}
			// 保存camera对象
			mCamera = camera;
		}
		// preview需要有surface才能启动
		camera.setPreviewDisplay(holder);

		if (!mInitialized) {
			mInitialized = true;
			mConfigManager.initFromCameraParameters(camera);
		}

		Camera.Parameters parameters = camera.getParameters();
		// Saved before the desired parameters are applied, so a rejected set can be rolled back
		// and retried in safe mode.
		String parametersFlattened = parameters == null ? null : parameters
				.flatten();
		try {
			mConfigManager.setDesiredCameraParameters(camera, false);
		} catch (RuntimeException re) {
			if (DEBUG) {
				Log.w(TAG,
						"Camera rejected parameters. Setting only minimal safe-mode parameters");
				Log.i(TAG, "Resetting to saved camera params: "
						+ parametersFlattened);
			}
			// Reset:
			if (parametersFlattened != null) {
				parameters = camera.getParameters();
				parameters.unflatten(parametersFlattened);
				try {
					camera.setParameters(parameters);
					mConfigManager.setDesiredCameraParameters(camera, true);
				} catch (RuntimeException re2) {
					if (DEBUG) {
						Log.w(TAG,
								"Camera rejected even safe-mode parameters! No configuration");
					}
				}
			}
		}
		Log.d("CameraManager", String.format("openDriver(cost: %d ms)",
                        System.currentTimeMillis() - start));
	}

	public synchronized boolean isOpen() {
		return mCamera != null;
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	public synchronized void closeDriver() {
		Log.d("CameraManager", "+++++ closeDriver");
		long start = System.currentTimeMillis();
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			// Make sure to clear these each time we close the camera, so that
			// any scanning rect
			// requested by intent is forgotten.
			mFramingRect = null;
		}
		Log.d("CameraManager", String.format("closeDriver(cost: %d ms)",
						System.currentTimeMillis() - start));

	}

	/**
	 * Asks the camera hardware to begin drawing preview frames to the screen.
	 */
	public synchronized void startPreview() {
		Log.d("CameraManager", "++++++++ CameraManager startPreview is called ");
		long start = System.currentTimeMillis();
		Camera camera = mCamera;
		if (camera != null) {
			camera.startPreview();
			if (DEBUG) {
				Log.d("CameraManager",
						"++++++++ create CameraAutoFocusManager ");
			}
			mAutoFocusManager = new CameraAutoFocusManager(camera);
		}
		Log.d("CameraManager", String.format("startPreview(cost: %d ms)",
				System.currentTimeMillis() - start));
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	public synchronized void stopPreview() {
		long start = System.currentTimeMillis();
		if (this.mAutoFocusManager != null) {
			this.mAutoFocusManager.stop();
			this.mAutoFocusManager = null;
		}
		if (mCamera != null) {
			mCamera.stopPreview();
		}

		Log.d("CameraManager", String.format("stopPreview(cost: %d ms)",
						System.currentTimeMillis() - start));
	}

	// Autofocus is stopped before the torch change and restarted after it. Nothing happens if the
	// torch is already in the requested state.
	public synchronized void setTorch(boolean newSetting) {
		if (newSetting != this.mConfigManager.getTorchState(this.mCamera)
				&& this.mCamera != null) {
			if (this.mAutoFocusManager != null)
				this.mAutoFocusManager.stop();

			this.mConfigManager.setTorch(this.mCamera, newSetting);

			if (this.mAutoFocusManager != null)
				this.mAutoFocusManager.start();
		}
	}

	// The camera and the config must both report torch support.
	public synchronized boolean supportTorch() {
		if (null == mCamera || null == mConfigManager) {
			return false;
		}
		boolean cameraSupportTorch = mConfigManager.supportTorch(mCamera);
		boolean configSupportTorch = mConfigManager.supportTorch();
		return cameraSupportTorch && configSupportTorch;
	}

	/**
	 * Currently does nothing.
	 * 
	 * @param handler
	 *            The handler to send the message to.
	 * @param message
	 *            The what field of the message to be sent.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		Camera theCamera = mCamera;
	}

	public synchronized Point getCameraResolution() {
		return mConfigManager.getCameraResolution();
	}

	public synchronized Rect getFramingRect() {
		return mFramingRect;
	}

	// A null or empty rect is ignored and the previous one kept. A copy is stored, so later
	// changes to the caller's rect do not affect it.
	public synchronized void setFramingRect(Rect rect) {
		if (rect != null && !rect.isEmpty()) {
			if (mFramingRect == null || !mFramingRect.equals(rect)) {
				mFramingRect = new Rect(rect);
			} else {
				mFramingRect.set(rect);
			}
		}
	}

	/**
	 * Calculates the framing rect which the UI should draw to show the user where to place the
	 * card.
	 * 
	 * @return The rectangle to draw on screen in window coordinates.
	 */
	@SuppressWarnings("unused")
    public synchronized Rect getFramingRectForCard() {
		if (mFramingRect == null || mFramingRect.isEmpty()) {
			if (mCamera == null) {
				if (DEBUG) {
					Log.d(TAG, "+++++++++++ mCamera is null");
				}
				// Returns null until the camera is open and the screen size is known.
				return null;
			}
			Point screenResolution = mConfigManager.getScreenResolution();
			if (screenResolution == null) {
				// Called early, before init even finished
				return null;
			}

			int width;
			int height;
			// 竖屏时银行卡扫描框的长宽比控制在0.618
			if (supportCameraPortrait()) {
				height = (int) (screenResolution.y * SCALE_HEIGHT_PORTRAIT);
				width = (int) (height * SCALE_WIDTH_HEIGHT);
			} else {
				width = (int) (screenResolution.x * SCALE_WIDTH_LAND);
				if (width > MAX_FRAME_WIDTH) {
					width = MAX_FRAME_WIDTH;
				}
				height = (int) (width * SCALE_WIDTH_HEIGHT);
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			if (DEBUG) {
				Log.d(TAG, "getFramingRectForCard 3333 ");
			}
			if (mFramingRect == null) {
				mFramingRect = new Rect(leftOffset, topOffset, leftOffset
						+ width, topOffset + height);
			} else {
				mFramingRect.set(leftOffset, topOffset, leftOffset + width,
						topOffset + height);
			}
			if (DEBUG) {
				Log.d(TAG, "screen screenResolution x is " + screenResolution.x + " y is " + screenResolution.y);
				Log.d(TAG, "leftOffset is " + leftOffset + " topOffset is " + topOffset
						+ " rightoffset is " + (leftOffset + width)
						+ " bottom offset is " + (topOffset + height));
				Log.d(TAG, "rect width is " + width + " height is " + height);
				Log.d(TAG, "Calculated framing rect: " + mFramingRect);
			}
		}
		return mFramingRect;
	}

	public synchronized void setManualFramingRect(int width, int height) {
		if (width <= 0 || height <= 0 || mCamera == null) {
			return;
		}
		Point screenResolution = mConfigManager.getScreenResolution();
		// Centred on screen but not clipped; a size larger than the screen gives negative offsets.
		int leftOffset = (screenResolution.x - width) / 2;
		int topOffset = (screenResolution.y - height) / 2;
		if (mFramingRect == null) {
			mFramingRect = new Rect(leftOffset, topOffset, leftOffset + width,
					topOffset + height);
		} else {
			mFramingRect.set(leftOffset, topOffset, leftOffset + width,
					topOffset + height);
		}
	}

	public Camera getCamera() {
		return mCamera;
	}
}
