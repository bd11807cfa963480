/*
 * Shows a bitmap fitted and centred in the view, times a pinch factor from 0.5 to 4, or a fixed
 * failure text. The setters write volatile fields and call postInvalidate, so they work from a
 * loader thread; mScale is touched only by the gesture on the UI thread.
 */
package com.baidu.android.collection.ui.view.camera2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The guide picture over the camera preview; a pinch scales it. May be fed from any thread.
 */
public class CollectionScaleView extends View {

    private volatile Bitmap mBitmap;
    private volatile boolean mError;
    private float mScale = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;

    public CollectionScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(36);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // invalidate suffices here since gesture callbacks arrive on the UI thread.
                mScale = Math.max(0.5f, Math.min(4f, mScale * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setTouchImg(Bitmap bitmap) {
        mBitmap = bitmap;
        mError = false;
        postInvalidate();
    }

    public void setErrorTouchImg() {
        mBitmap = null;
        mError = true;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view's own touch handling runs only when the detector does not report the event as
        // handled.
        return mScaleDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read once so a setter on another thread cannot swap the bitmap between the checks and
        // the draw.
        Bitmap bitmap = mBitmap;
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Example: a 1000 by 800 view and a 500 by 500 bitmap give fit min(2, 1.6) = 1.6; at
            // mScale 1 it draws 800 by 800, shifted 100 right and 0 down.
            float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float scale = fit * mScale;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bitmap, matrix, null);
        } else if (mError) {
            canvas.drawText("引导图片加载失败", 20, getHeight() / 2f, mPaint);
        }
    }
}
