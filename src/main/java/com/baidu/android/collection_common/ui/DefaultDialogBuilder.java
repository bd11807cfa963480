/*
 * Adapts AlertDialog.Builder to IDialogBuilder. Each setter forwards to the wrapped builder and
 * returns this, so calls can be chained, and each create overload returns the wrapped builder's
 * create().
 */
package com.baidu.android.collection_common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DefaultDialogBuilder implements IDialogBuilder {
	AlertDialog.Builder _builder;
	@Override
	public IDialogBuilder init(Context context) {
		// init must run first, because every setter calls _builder, which stays null until this
		// line creates it.
		_builder = new AlertDialog.Builder(context);
		return this;
	}

	@Override
	public IDialogBuilder setTitle(String title) {
		_builder.setTitle(title);
		return this;
	}

	@Override
	public IDialogBuilder setMessage(CharSequence message) {
		_builder.setMessage(message);
		return this;
	}
	@Override
	public IDialogBuilder setContentView(View contentView) {
		_builder.setView(contentView);
		return this;
	}
	@Override
	public IDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		_builder.setNegativeButton(text, listener);
		return this;
	}
	@Override
	public IDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		_builder.setPositiveButton(text, listener);
		return this;
	}

	@Override
	public Dialog create(int layoutResID) {
		return _builder.create();
	}

	@Override
	public Dialog create() {
		return _builder.create();
	}

	@Override
	public Dialog create(boolean applyTheme) {
		return _builder.create();
	}

	@Override
	public Dialog create(int layoutResID, boolean applyTheme) {
		return _builder.create();
	}

}
