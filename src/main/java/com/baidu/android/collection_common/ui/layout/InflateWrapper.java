/*
 * FrameLayout that inflates the given layout resource during construction and adds it as a child
 * with full width and wrap-content height; getInflate returns that child so subclasses can find
 * views inside it.
 */
package com.baidu.android.collection_common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class InflateWrapper extends FrameLayout {
	private View _inflate;
	
	public InflateWrapper(Context context, AttributeSet attrs, int resourceId) {
		super(context, attrs);
		init(resourceId);
	}

	public InflateWrapper(Context context, int resourceId) {
		super(context);
		init(resourceId);
	}

	public View getInflate() {
		return _inflate;
	}

	/**
	 * Runs from both constructors, before any subclass constructor body, so an override must not
	 * rely on subclass fields.
	 */
	protected void init(int resourceId) {
		// Inflating with a null parent means the layout root's own layout attributes are not
		// applied; the LayoutParams passed to addView decide its size instead.
		_inflate = LayoutInflater.from(getContext()).inflate(resourceId, null);
		addView(_inflate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
