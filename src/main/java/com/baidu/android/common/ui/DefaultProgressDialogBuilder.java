/*
 * Implements IProgressDialogBuilder by creating a ProgressDialog in init and setting its message
 * directly. create returns that same instance every time, so init must be called again to get a
 * fresh dialog.
 */
package com.baidu.android.common.ui;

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
