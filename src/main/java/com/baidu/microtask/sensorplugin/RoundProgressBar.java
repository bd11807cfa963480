/*
 * The clamped value is volatile and postInvalidate schedules the redraw on the UI thread, where
 * onDraw reads it over a full background ring.
 */
package com.baidu.microtask.sensorplugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the run's progress (0 to 100). setProgress may be called from
 * the timer thread.
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private volatile int mProgress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		// Out-of-range input is clamped, e.g. 130 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side and the oval is inset by one stroke, e.g. a
		// 120 px square gives a 10 px ring on an oval from 10 to 110.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0xCC, 0xA7, 0x63));
		// An angle of -90 degrees is the top, and progress 25 sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
	}
}
