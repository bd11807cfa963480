/*
 * Wraps a single ProgressDialog made in init. setMessage writes to that dialog directly and create
 * returns the same instance, so init must run before either.
 */
package com.baidu.android.collection_common.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class DefaultProgressDialogBuilder implements IProgressDialogBuilder {
	ProgressDialog _dialog;
	@Override
	public IProgressDialogBuilder init(Context context) {
		_dialog = new ProgressDialog(context);
		return this;
	}
	
	@Override
	public IProgressDialogBuilder setMessage(String message) {
		_dialog.setMessage(message);
		return this;
	}
	
	@Override
	public ProgressDialog create() {
		return _dialog;
	}
}
