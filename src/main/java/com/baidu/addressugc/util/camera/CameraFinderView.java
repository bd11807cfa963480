package com.baidu.addressugc.util.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view is overlaid on top of the camera preview. Drawing is delegated to the attached
 * FinderView.
 * 
 */
@SuppressWarnings("deprecation")
public final class CameraFinderView extends View {

	private FinderView mFinderViewBase;

	// This constructor is used when the class is built from an XML resource.
	public CameraFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mFinderViewBase != null)
			mFinderViewBase.draw(canvas);
		else
			super.onDraw(canvas);
    }

	/**
	 * Calls made before setFindView() are dropped, not stored for later.
	 */
	public void setCameraManager(CameraManager cameraManager) {
		if (mFinderViewBase != null)
			mFinderViewBase.setCameraManager(cameraManager);
    }
	
	public void setRectEmpty(){
		if(mFinderViewBase != null){
			mFinderViewBase.setRectEmpty();
		}
	}

	public FinderView getFinderViewBase() {
		return mFinderViewBase;
	}

	/**
	 * Links the FinderView back to this view; passing null returns to plain View drawing.
	 */
	public void setFindView(FinderView base) {
		mFinderViewBase = base;
		if (mFinderViewBase != null)
			mFinderViewBase.setHostView(this);
	}
}
