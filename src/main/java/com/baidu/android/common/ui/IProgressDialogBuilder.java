/*
 * Fluent progress dialog builder: call init with a context, set the message, then call create.
 */
package com.baidu.android.common.ui;

import android.app.ProgressDialog;
import android.content.Context;

public interface IProgressDialogBuilder {
    IProgressDialogBuilder init(Context context);
    IProgressDialogBuilder setMessage(String message);
    
    ProgressDialog create();
}
