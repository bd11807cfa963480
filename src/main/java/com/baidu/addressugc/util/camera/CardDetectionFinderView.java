/*
 * Draws a pulsing horizontal scan line across the vertical middle of the inherited frame rect.
 * Each draw steps the paint alpha through a fixed table, and the line path is built once from the
 * first non-empty frame and reused after that.
 */
package com.baidu.addressugc.util.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.baidu.addressugc.R;

/**
 * 银行卡扫描框View，在扫描框中间绘制闪烁的扫描线
 */
public class CardDetectionFinderView extends FinderView {

	/**
	 * Twenty steps rising from 0 to 200 and back down in steps of 20, so the pulse repeats every
	 * 20 draws.
	 */
	private static final int[] SCANNER_ALPHA = { 0, 20, 40, 60, 80, 100, 120,
			140, 160, 180, 200, 180, 160, 140, 120, 100, 80, 60, 40, 20 };
	private final Paint mPaint;
	private final int mLaserColor;
	private final int mLineStroke;
    private int mScannerAlpha;

    private Path mLinePath = new Path();

	public CardDetectionFinderView(Context context) {
		super(context);
		Resources resources = context.getResources();
		mLaserColor = resources.getColor(R.color.viewfinder_laser);
		mLineStroke = resources
				.getDimensionPixelSize(R.dimen.card_detection_line_width);
		mScannerAlpha = 0;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mLaserColor);
		mPaint.setStrokeWidth(mLineStroke);
	}

	protected void onDrawScannerLine(Canvas canvas) {
		if (mHostView == null)
			return;
		mPaint.setAlpha(SCANNER_ALPHA[mScannerAlpha]);
		// The index wraps, so after entry 19 it returns to 0.
		mScannerAlpha = (mScannerAlpha + 1) % SCANNER_ALPHA.length;
		// The path is built only while it is empty, so the first non-empty frame rect fixes its
		// position; the 1-pixel insets on each side keep it inside the frame edges.
		if (mLinePath.isEmpty() && null != mFrameRect && !mFrameRect.isEmpty()) {
			int left = mFrameRect.left + 1;
			int right = mFrameRect.right - 1;
			// The line is centred with the stroke width taken into account: with top 100, height
			// 300 and stroke 4, it sits at 100 + 148 = 248.
			int top = mFrameRect.top + (mFrameRect.height() - mLineStroke) / 2;
			mLinePath.moveTo(left, top);
			mLinePath.lineTo(right, top);
		}
		canvas.drawPath(mLinePath, mPaint);
	}
}
