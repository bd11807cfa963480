/*
 * Shows toasts with an inflated custom layout instead of the platform's default look, with one
 * overload for plain text and one for a string resource. Each call builds a fresh Toast from the
 * injected context, puts the text into the layout's text view, and then applies the duration and
 * view before showing it.
 */
package com.baidu.addressugc.ui.customized;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.google.inject.Inject;

public class CustomizedToastBuilder implements IToastBuilder {

    private Context mContext;

    @Inject
    public CustomizedToastBuilder(Context context) {
        mContext = context;
    }

    @Override
    public void showToast(CharSequence text, int duration) {

        Toast t = new Toast(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent is passed because the view is handed to the toast and is not attached to
        // any existing hierarchy.
        View view = inflater.inflate(R.layout.v3_custom_toast, null);
        TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        tv_toast.setText(text);
        t.setDuration(duration);
        t.setView(view);
        t.show();
    }

    @Override
    public void showToast(int resID, int duration) {

        Toast t = new Toast(mContext);
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.v3_custom_toast, null);
        TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        tv_toast.setText(resID);
        t.setDuration(duration);
        t.setView(view);
        t.show();

    }

}
