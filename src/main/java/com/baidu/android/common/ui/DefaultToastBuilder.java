/*
 * Shows toasts using a Context supplied through the Guice-injected constructor; each showToast
 * call makes and shows a new Toast.
 */
package com.baidu.android.common.ui;

import android.content.Context;
import android.widget.Toast;

import com.google.inject.Inject;

public class DefaultToastBuilder implements IToastBuilder {

    private Context _context;
    
    @Inject
    public DefaultToastBuilder(Context context) {
        _context = context;
    }
    
    @Override
    public void showToast(CharSequence text, int duration) {
        Toast.makeText(_context, text, duration).show();
    }

}
