/*
 * Adds title-bar helpers to AbstractActivity. Subclasses supply the view ids of the left button,
 * right button and title text. The helpers look those ids up and do nothing when an id does not
 * resolve to the expected widget type.
 */
package com.baidu.android.collection_common.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public abstract class AbstractActivityWithTitleBar extends AbstractActivity {

	/**
	 * These ids must point to Button views, and getTextViewTitleId to a TextView; otherwise the
	 * matching helpers have no effect.
	 */
	protected abstract int getLeftButtonId();

	protected abstract int getRightButtonId();

	protected abstract int getTextViewTitleId();

	protected void setTitle(String text) {
		View textView = this.findViewById(getTextViewTitleId());
		if (textView != null && textView instanceof TextView) {
			((TextView) textView).setText(text);
		}
	}

	/**
	 * A back button is a left button whose click finishes this activity.
	 */
	protected Button configBackButton(String text, Drawable source) {
		return configLeftButton(text, source, new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbstractActivityWithTitleBar.this.finish();
			}
		});
	}

	protected Button configLeftButton(String text, Drawable source,
			OnClickListener listener) {
		return this.configButton(getLeftButtonId(), text, source, listener);
	}

	protected Button configRightButton(String text, Drawable source,
			OnClickListener listener) {
		return this.configButton(getRightButtonId(), text, source, listener);
	}

	/**
	 * The button is shown and wired when the text is non-empty or the drawable is non-null; with
	 * empty text and a null drawable it turns invisible and its listener is cleared. Returns null
	 * when btnResId is not a Button.
	 */
	protected Button configButton(int btnResId, String text, Drawable source,
			OnClickListener listener) {
		Button button = null;
		View view = this.findViewById(btnResId);
		if (view != null && view instanceof Button) {
			button = (Button) view;
			boolean show = false;
			if (!TextUtils.isEmpty(text)) {
				show = true;
				button.setText(text);
			}
			if (source != null) {
				show = true;
				// This replaces the whole background, so the drawable takes the place of the
				// layout's own background.
				button.setBackgroundDrawable(source);
			}
			if (show) {
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(listener);
			} else {
				// INVISIBLE keeps the button's space in the layout
				button.setVisibility(View.INVISIBLE);
				button.setOnClickListener(null);
			}
		}
		return button;
	}
}
