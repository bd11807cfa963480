/*
 * Implements IDialogBuilder over the platform AlertDialog.Builder: init makes a new builder, each
 * setter forwards to it and returns this for chaining, and create builds the dialog.
 */
package com.baidu.android.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DefaultDialogBuilder implements IDialogBuilder {
    /**
     * Null until init runs, so init must be called before any setter or create.
     */
    AlertDialog.Builder _builder;
    
    @Override
    public IDialogBuilder init(Context context) {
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
    public IDialogBuilder setNegativeButton(String negativeBtnText,
            DialogInterface.OnClickListener listener) {
        _builder.setNegativeButton(negativeBtnText, listener);
        return this;
    }

    @Override
    public IDialogBuilder setPositiveButton(String positiveBtnText,
            DialogInterface.OnClickListener listener) {
        _builder.setPositiveButton(positiveBtnText, listener);
        return this;
    }

    @Override
    public Dialog create() {
   		return _builder.create();
    }

	@Override
	public Dialog create(boolean useMutiText) {
   		// The flag is ignored; this overload builds the same dialog as create().
   		return _builder.create();
	}

}
