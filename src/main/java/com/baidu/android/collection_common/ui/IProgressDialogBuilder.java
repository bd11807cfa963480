/*
 * Fluent builder for a ProgressDialog: call init with a Context, set the message, then create.
 */
package com.baidu.android.collection_common.ui;

import android.app.ProgressDialog;
import android.content.Context;

public interface IProgressDialogBuilder {
	IProgressDialogBuilder init(Context context);
	IProgressDialogBuilder setMessage(String message);
	ProgressDialog create();
}
