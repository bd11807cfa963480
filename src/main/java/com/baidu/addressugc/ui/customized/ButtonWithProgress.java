/*
 * A Button that paints a filled rectangle from its left edge, as wide as its progress share of the
 * width, beneath its text.
 */
package com.baidu.addressugc.ui.customized;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.baidu.addressugc.R;

/**
 * A button that fills from the left with the progress of its work (0-100).
 */
public class ButtonWithProgress extends Button {

	private int _progress = 0;
	private Paint _paint = new Paint();

	public ButtonWithProgress(Context context) {
		this(context, null);
	}

	public ButtonWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		_paint.setColor(context.getResources().getColor(R.color.button_progress));
	}

	public void updateProgress(int progress) {
		// Clamped to 0-100, so 150 becomes 100 and -5 becomes 0; invalidate redraws with the new
		// fill.
		_progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (_progress > 0) {
			// Drawn before super.onDraw so the text stays on top; on a 200px button, progress 30
			// fills 60px.
			canvas.drawRect(0, 0, getWidth() * _progress / 100f, getHeight(), _paint);
		}
		super.onDraw(canvas);
	}
}
