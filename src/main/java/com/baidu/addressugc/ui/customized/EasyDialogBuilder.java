/*
 * Adapts the common dialog-builder interface onto CustomDialog.Builder. init creates the wrapped
 * builder for a context, each setter forwards to it and returns this for chaining, and the create
 * overloads pass a layout resource and a theme flag through, returning whatever dialog the wrapped
 * builder produces. init must be called before any other method, because every other method
 * dereferences the builder it creates.
 */
package com.baidu.addressugc.ui.customized;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.android.collection_common.ui.IDialogBuilder;

public class EasyDialogBuilder implements IDialogBuilder {

	private CustomDialog.Builder _customBuilder;

	@Override
	public IDialogBuilder init(Context context) {
		// Calling init again replaces the builder, so all earlier settings are discarded.
		_customBuilder = new CustomDialog.Builder(context);
		return this;
	}

	@Override
	public IDialogBuilder setTitle(String title) {
		_customBuilder.setTitle(title);
		return this;
	}

	@Override
	public IDialogBuilder setMessage(CharSequence message) {
		_customBuilder.setMessage(message);
		return this;
	}

	@Override
	public IDialogBuilder setContentView(View v) {
		_customBuilder.setContentView(v);
		return this;
	}

	@Override
	public IDialogBuilder setNegativeButton(String btnString,
			DialogInterface.OnClickListener listener) {
		_customBuilder.setNegativeButton(btnString, listener);
		return this;
	}

	@Override
	public IDialogBuilder setPositiveButton(String btnString,
			DialogInterface.OnClickListener listener) {
		_customBuilder.setPositiveButton(btnString, listener);
		return this;
	}

	@Override
	public Dialog create() {
		return _customBuilder.create();
	}

	@Override
	public Dialog create(int layoutResID) {
		return _customBuilder.create(layoutResID);
	}

	@Override
	public Dialog create(boolean applyTheme) {
		return _customBuilder.create(applyTheme);
	}

	@Override
	public Dialog create(int layoutResID, boolean applyTheme) {
		return _customBuilder.create(layoutResID, applyTheme);
	}

}
