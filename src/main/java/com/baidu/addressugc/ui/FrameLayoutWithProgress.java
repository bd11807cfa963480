/*
 * A FrameLayout that paints a translucent green bar across its left part to show a 0–100 progress
 * value behind its children. drawProgress stores the value and invalidates. onDraw then renders
 * the bar into a fresh bitmap the size of the canvas and copies that bitmap onto the canvas.
 */
package com.baidu.addressugc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class FrameLayoutWithProgress extends FrameLayout {

    private Paint mBitmapPaint;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mProgress = 0;

    public FrameLayoutWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.FILL);
        // Alpha 100 of 255 keeps the bar see-through.
        mPaint.setAlpha(100);
        // FrameLayout skips onDraw by default; without this the bar would never be drawn.
        setWillNotDraw(false);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new full-size bitmap is allocated on every draw.
        mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        if (mProgress != 0) {
            // Integer math: width 480 and progress 25 give 480 * 25 / 100 = 120 pixels. The value
            // is not clamped, so above 100 the right edge passes the bitmap.
            mCanvas.drawRect(0, 0, mCanvas.getWidth() * mProgress / 100, mCanvas.getHeight(), mPaint);
            Log.v("test", "" + mProgress);
        }
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

    }

    /**
     * Call on the UI thread, where invalidate schedules the redraw; 0 draws no bar.
     */
    public void drawProgress(int progress) {
        mProgress = progress;
        invalidate();
    }


}
