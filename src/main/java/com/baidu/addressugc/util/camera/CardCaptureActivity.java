/*
 * Base activity for card capture screens: it fixes landscape orientation, drives a bank-card
 * CameraDetectionManager from its own resume and pause, and takes the preview SurfaceView from the
 * subclass. When the camera opens, it shows the torch switcher only if the camera supports a torch
 * and re-applies the remembered torch state. Tapping the switcher restarts the preview around the
 * torch change and flips the remembered state only on success.
 */
package com.baidu.addressugc.util.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;

@SuppressWarnings("deprecation")
public abstract class CardCaptureActivity extends Activity implements CameraDetectionManager.OnInitCameraListener {
	public static final boolean DEBUG = true;
	protected CameraDetectionManager mCardDetectionMgr;
	protected CameraFinderView mViewfinderView;
	private View mTorchSwitcher;
	private TextView mTorchTextView;
	private View mTorchIconView;
	/**
	 * Remembered torch state; it changes only when onTorchSwitch reports success.
	 */
	private boolean mTorchOpened;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is fixed here to match the horizontal mode set on the camera manager in
		// onResume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mCardDetectionMgr = new CameraDetectionManager(this,
				CameraDetectionManager.DETECTION_BANK_CARD);
		mCardDetectionMgr.setOnInitCameraListener(this);
		mCardDetectionMgr.setCardDetectionCallback(null);
	}

	protected void onResume() {
		super.onResume();
		// This is set on every resume before onResume runs, because onResume throws
		// IllegalStateException when no surface view has been set.
		mCardDetectionMgr.setSurfaceView(getSurfaceView());
		mCardDetectionMgr.onResume();
		// The dereference holds because onResume always leaves a CameraManager in place; setMode
		// writes a static field shared by every CameraManager instance.
		mCardDetectionMgr.getCameraManager().setMode(CameraManager.MODE_HORIZENTAL);
		if (mViewfinderView != null) {
			mViewfinderView.setRectEmpty();
		}
	}

	protected void onPause() {
		super.onPause();
		mCardDetectionMgr.onPause();
	}

	public abstract SurfaceView getSurfaceView();

	public void onInitCameraSucceed(CameraDetectionManager manager) {
		CameraManager manager2 = mCardDetectionMgr.getCameraManager();
		boolean supportTorch = false;
		if (manager2 != null) {
			supportTorch = manager2.supportTorch();
		}
		if (mTorchSwitcher != null) {
			mTorchSwitcher.setVisibility(supportTorch ? View.VISIBLE : View.INVISIBLE);
		}
		if (supportTorch) {
			// Re-applies the remembered torch state to the newly opened camera.
			this.onTorchSwitch(mTorchOpened);
		}
        mCardDetectionMgr.restartPreview();
	}

    @Override
    public void onInitCamearFailed() {

    }

    /**
     * Stops the preview around setTorch and restarts it, then sets the icon and a label for the
     * opposite action. It returns false on any exception so the click handler keeps its state.
     */
    protected boolean onTorchSwitch(boolean open) {
		try {
			CameraManager cameraManager = mCardDetectionMgr.getCameraManager();
			if (cameraManager != null) {
				cameraManager.stopPreview();
				cameraManager.setTorch(open);
				cameraManager.startPreview();
			}
			if (mTorchIconView != null) {
				mTorchIconView.setBackgroundResource(open ? R.drawable.card_detection_torch_icon_on
						: R.drawable.card_detection_torch_icon_off);
			}
			if (mTorchTextView != null) {
				mTorchTextView.setText(open ? R.string.card_detection_torch_switcher_off
						: R.string.card_detection_torch_switcher_on);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void setTorchSwitcherView(View view) {
		mTorchSwitcher = view;
		if (mTorchSwitcher != null) {
			// Hidden until onInitCameraSucceed reveals it for a camera that supports a torch.
			mTorchSwitcher.setVisibility(View.INVISIBLE);
			mTorchSwitcher.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onTorchSwitch(!mTorchOpened)) {
						mTorchOpened = !mTorchOpened;
					}
				}

			});
		}
	}

	protected void setTorchIconView(View view) {
		mTorchIconView = view;
	}

	protected void setTorchTextView(TextView view) {
		mTorchTextView = view;
	}
}
