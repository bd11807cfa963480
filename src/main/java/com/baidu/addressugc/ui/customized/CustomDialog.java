/*
 * Builder collects title, message, content view and two buttons. create inflates a fresh layout,
 * fills it and sets it as the content of a new CustomDialog, which it returns without showing.
 * Every create overload ends in create(int, boolean), with customized_dialog and the CustomDialog
 * style as defaults. Setters return the builder for chaining, and each create reads the values
 * current at that call.
 */
package com.baidu.addressugc.ui.customized;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.addressugc.R;

/**
 * The app's dialog. Its Builder fills a dialog layout (customized_dialog, or the one passed to
 * create) through these ids, each optional: dialog_title and dialog_message (TextViews),
 * dialog_content (a ViewGroup that takes the content view), dialog_positive and dialog_negative
 * (the buttons; a button with no text set is hidden). The button listeners close nothing
 * themselves.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context _context;
		private String _title;
		private CharSequence _message;
		private View _contentView;
		private String _positiveText;
		private String _negativeText;
		private DialogInterface.OnClickListener _positiveListener;
		private DialogInterface.OnClickListener _negativeListener;

		public Builder(Context context) {
			_context = context;
		}

		public Builder setTitle(String title) {
			_title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			_message = message;
			return this;
		}

		public Builder setContentView(View view) {
			_contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			_positiveText = text;
			_positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			_negativeText = text;
			_negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			return create(R.layout.customized_dialog, true);
		}

		/**
		 * Without the theme the dialog keeps the platform's frame and title bar.
		 */
		public CustomDialog create(boolean applyTheme) {
			return create(R.layout.customized_dialog, applyTheme);
		}

		public CustomDialog create(int layoutResID) {
			return create(layoutResID, true);
		}

		public CustomDialog create(int layoutResID, boolean applyTheme) {
			// The theme flag picks R.style.CustomDialog; otherwise the plain Dialog constructor is
			// used.
			final CustomDialog dialog = applyTheme ? new CustomDialog(_context,
					R.style.CustomDialog) : new CustomDialog(_context);
			// Inflated with no parent, so layout_ attributes on the root are ignored.
			View layout = LayoutInflater.from(_context).inflate(layoutResID, null);

			setText(layout, R.id.dialog_title, _title);
			setText(layout, R.id.dialog_message, _message);
			ViewGroup content = (ViewGroup) layout.findViewById(R.id.dialog_content);
			// Any children the layout places in dialog_content are replaced by the content view,
			// which fills the container. The container is made visible in case the layout hides
			// it. The view must not already have a parent, or addView throws.
			if (content != null && _contentView != null) {
				content.removeAllViews();
				content.addView(_contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				content.setVisibility(View.VISIBLE);
			}
			setButton(dialog, layout, R.id.dialog_positive, _positiveText, _positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, layout, R.id.dialog_negative, _negativeText, _negativeListener,
					DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout);
			return dialog;
		}

		private void setText(View layout, int id, CharSequence text) {
			TextView view = (TextView) layout.findViewById(id);
			if (view != null) {
				// Null or empty text hides the view, so a missing title or message takes no space.
				if (TextUtils.isEmpty(text)) {
					view.setVisibility(View.GONE);
				} else {
					view.setText(text);
				}
			}
		}

		private void setButton(final Dialog dialog, View layout, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView button = (TextView) layout.findViewById(id);
			if (button == null) {
				return;
			}
			// Only null hides a button; an empty string still shows it, with no text.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener the button does nothing; otherwise the listener
					// receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
