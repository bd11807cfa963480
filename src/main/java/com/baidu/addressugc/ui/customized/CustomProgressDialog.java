package com.baidu.addressugc.ui.customized;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog: a spinner and its message in the theme given.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
