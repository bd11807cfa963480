/*
 * Fluent dialog builder: call init with a context first, chain the title, message and button
 * setters, then call create. The create overload takes an extra flag whose meaning is left to each
 * implementation.
 */
package com.baidu.android.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public interface IDialogBuilder {
    IDialogBuilder init(Context context);
    IDialogBuilder setTitle(String title);
    IDialogBuilder setMessage(CharSequence message);
    IDialogBuilder setNegativeButton(String negativeBtnText, DialogInterface.OnClickListener listener);
    IDialogBuilder setPositiveButton(String positiveBtnText, DialogInterface.OnClickListener listener);
    
    Dialog create();
    Dialog create(boolean useMutiText);
}
