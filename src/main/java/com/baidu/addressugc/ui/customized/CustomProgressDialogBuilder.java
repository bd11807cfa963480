/*
 * Builds a themed progress dialog in steps: init creates it with the custom style, setMessage
 * configures it, and create returns that same instance. init must run first, because the other two
 * methods read the field it sets.
 */
package com.baidu.addressugc.ui.customized;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;

public class CustomProgressDialogBuilder implements IProgressDialogBuilder {

	private ProgressDialog _customProgressDialog = null;

	@Override
	public IProgressDialogBuilder init(Context context) {
		_customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		return this;
	}

	@Override
	public IProgressDialogBuilder setMessage(String message) {
		_customProgressDialog.setMessage(message);
		return this;
	}

	@Override
	public ProgressDialog create() {
		return _customProgressDialog;
	}
}
