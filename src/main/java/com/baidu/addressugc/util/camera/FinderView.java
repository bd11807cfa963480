/*
 * Paints a camera viewfinder overlay for a host View. The first draw after a CameraManager is set
 * computes the frame rect from the manager's card framing rect, transposing axes when the camera
 * supports portrait. Each draw then paints the background drawable, the optional bitmap and the
 * two subclass hooks, and posts a delayed invalidate so drawing repeats. setRectEmpty forces the
 * rect to be recomputed on the next draw.
 */
package com.baidu.addressugc.util.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.baidu.addressugc.R;

/**
 * 视图绘制基类
 *
 */
public abstract class FinderView {
	
	/**
	 * Delay in milliseconds before the next redraw, about 16 frames per second (1000 / 60).
	 */
	private static final long ANIMATION_DELAY = 60L;

	/** 相关联的View窗体 */
	View mHostView;
	/**
	 * Read once in the constructor; when true, rects are transposed between the camera manager's
	 * axes and this view's axes.
	 */
	protected final boolean mSupportCameraPortrait;
	
	Drawable mBkDrawable;
	
	Context mContext;
	
	CameraManager mCameraManager;
	
	/**
	 * Shared by every drawing hook; an empty rect means it has not been computed yet.
	 */
	Rect mFrameRect = new Rect();
	
	Bitmap mBitmap;
	
	View mScanTipView;
	
	public FinderView(Context context) {
		mContext = context;
		mBkDrawable =  context.getResources().getDrawable(R.drawable.card_detection_center_image);
		mSupportCameraPortrait = CameraManager.supportCameraPortrait();
	}
	
	/**
	 * After the rect is cleared, the invalidate leads to a draw that calls calcFrameRect again.
	 */
	public void setRectEmpty() {
		if (null != mFrameRect) {
			mFrameRect.setEmpty();
		}
		
		if (null != mHostView) {
			mHostView.invalidate();
		}
	}
	
	public void draw(Canvas canvas) {
		
		// Nothing is drawn until setCameraManager has been called.
		if (null == mCameraManager) {
			return;
		}
		/** 计算相应的绘制区域 */
		if (mFrameRect.isEmpty()) {
			calcFrameRect();
		}
		//绘制取景框背景
		onDrawFinder(canvas);
		
		//绘制中间bitmap
		onDrawBitmap(canvas);
		
		//绘制扫描线
		onDrawScannerLine(canvas);
			
		//绘制提示文字
		onDrawTips(canvas);
			
		if (null != mHostView) {
			// Re-posting here keeps draw running while the host is shown, which lets subclasses
			// animate the scanner line.
			mHostView.postInvalidateDelayed(ANIMATION_DELAY);
		}
	}
	
	public void setCameraManager(CameraManager manager) {
		
		mCameraManager = manager;
	}
	
	public void setHostView(View view) {
		mHostView = view;
	}
	
	@Deprecated
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		if (null != mHostView) {
			mHostView.invalidate();
		}
	}
	
	public void setScanTipView(View tipView) {
		
		mScanTipView = tipView;
	}
	protected void calcFrameRect () {
		if (null == mCameraManager) {
			
			return;
		}
		
		Rect tFrame = mFrameRect;
		/** 计算相应的绘制区域 */
		if (tFrame.isEmpty()) {
			Rect rect = mCameraManager.getFramingRectForCard();
			if (null == rect) {
				
				// The rect stays empty, so the next draw retries.
				return;
			}
			if (mSupportCameraPortrait) {
				// Swaps x and y: (left 10, top 20, right 110, bottom 220) becomes (20, 10, 220,
				// 110), so a 100x200 frame becomes 200x100.
				tFrame.set(rect.top, rect.left, rect.bottom, rect.right);
			} else {
				tFrame.set(rect);
			}
			
			// A subclass change is written back to the manager, transposed back first in portrait
			// so the manager keeps its own axes.
			if (adjustFrameRect(tFrame)) {
				if (mSupportCameraPortrait) {
					Rect frame = new Rect(tFrame.top, tFrame.left, 
							tFrame.bottom, tFrame.right);
					mCameraManager.setFramingRect(frame);
				}else {
					mCameraManager.setFramingRect(tFrame);
				}
			}
			Log.d("aaaaa", "+++++++++++ calcFrameRect is " + mCameraManager.getFramingRect());
		}
	}
	
	protected void onDrawFinder (Canvas canvas) {
		Rect tFrame = mFrameRect;
		
		if (mBkDrawable != null){  
			// If calcFrameRect failed, the bounds are empty and the drawable is drawn at zero
			// size.
			mBkDrawable.setBounds(tFrame);  
			mBkDrawable.draw(canvas);  
		}
	}
	
	protected void onDrawBitmap (Canvas canvas) {
		if (null != mBitmap) {
			// A null source rect scales the whole bitmap into the frame.
			canvas.drawBitmap(mBitmap, null, mFrameRect, null);
		}
	}
	
	protected void onDrawScannerLine (Canvas canvas) {
	}
	
	protected void onDrawTips (Canvas canvas) {
	}
	
	/** 
	 * 调整绘制区域
	 * */
	protected boolean adjustFrameRect(Rect tFrame) {

		// Returning false leaves the manager's framing rect unchanged; a subclass that edits
		// tFrame returns true.
		return false;
	}
	
}
