package com.baidu.android.collection_common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Chained builder: call init first, then setters, which return this. create ends the chain and
 * returns the Dialog.
 */
public interface IDialogBuilder {
	/**
	 * @param context
	 * @return this
	 */
	IDialogBuilder init(Context context);
	IDialogBuilder setTitle(String title);
	IDialogBuilder setMessage(CharSequence message);
	/**
	 * @param contentView
	 * @return this
	 * @see {@link AlertDialog.Builder#setView}
	 */
	IDialogBuilder setContentView(View contentView);
	IDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener);
	IDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener);
	/**
	 * @return the dialog created by the builder
	 * @see {@link AlertDialog.Builder#create()}
	 */
	Dialog create(int layoutResID);
	Dialog create();
	Dialog create(boolean applyTheme);
	Dialog create(int layoutResID, boolean applyTheme);
}
