/*
 * Zooms only, with no panning: the first pinch copies the fitted image matrix and switches to
 * MATRIX, and each later step post-scales that matrix about the focus point while mScale tracks
 * the total zoom for the clamp.
 */
package com.baidu.android.collection.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture preview that a pinch zooms (1x to 4x, about the pinch centre).
 */
public class CollectionZoomImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;

    public CollectionZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: at mScale 3.5 a step factor of 1.5 would give 5.25, clamped to 4; the
                // applied factor becomes 4 / 3.5, about 1.14, so the matrix never passes the
                // clamp.
                float next = Math.max(1f, Math.min(4f, mScale * factor));
                factor = next / mScale;
                mScale = next;
                if (getScaleType() != ScaleType.MATRIX) {
                    // Seeding from the current image matrix keeps the fitted placement; starting
                    // from identity would jump the image to its raw size at the top left.
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setmZoomDrawable(Drawable drawable) {
        // Going back to FIT_CENTER makes the next pinch re-seed mMatrix from the new fitted
        // matrix.
        mScale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
        setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }
}
