/*
 * A text view whose height can be capped: after normal measuring, a measured height above the cap
 * is clipped to it and the width is left unchanged.
 */
package com.baidu.addressugc.ui.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	/**
	 * -1 means no cap; any value of 0 or more is enforced in onMeasure.
	 */
	private int mMaxHeight = -1;// 最大高度，不设定

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMaxHeight > -1) {
			// With a cap of 100, a measured height of 150 becomes 100, while 80 stays 80.
			if (getMeasuredHeight() > mMaxHeight) {
				setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
			}
		}

	}
}
