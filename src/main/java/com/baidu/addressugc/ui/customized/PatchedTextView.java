package com.baidu.addressugc.ui.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for HTML text: where the platform's layout of spanned text fails (an
 * IndexOutOfBoundsException while measuring), the text is shown without its spans.
 */
public class PatchedTextView extends TextView {

	public PatchedTextView(Context context) {
		super(context);
	}

	public PatchedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (IndexOutOfBoundsException e) {
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
