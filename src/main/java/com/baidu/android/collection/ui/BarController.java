package com.baidu.android.collection.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Looks up bar buttons in either an activity or a fragment; each constructor sets only one of them.
 */
public class BarController {
    protected Activity activity;
    protected Fragment fragment;

    public BarController(Activity activity) {
        this.activity = activity;
    }

    public BarController(Fragment fragment) {
        this.fragment = fragment;
    }

    private View findView(int resId) {
        if (activity != null) {
            return activity.findViewById(resId);
        } else if (fragment != null) {
            return fragment.getView().findViewById(resId);
        }
        return null;
    }

    /**
     * 配置按钮
     *
     * @param text     如果为空表示不显示标题
     * @param drawable 如果不为空表示显示背景图案
     */
    protected Button configButton(int resId, String text, Drawable drawable, View.OnClickListener clickListener) {
        View view = findView(resId);
        if (!(view instanceof Button)) {
            return null;
        }
        Button btn = (Button) view;
        boolean isVisible = false;
        if (!TextUtils.isEmpty(text)) {
            btn.setText(text);
            isVisible = true;
        }
        if (drawable != null) {
            btn.setBackgroundDrawable(drawable);
            isVisible = true;
        }
        btn.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        btn.setOnClickListener(isVisible ? clickListener : null);
        return btn;
    }

    /**
     * 配置图片按钮, 图片为空时隐藏
     */
    protected ImageButton configImageButton(int resId, Drawable drawable, View.OnClickListener clickListener) {
        View view = findView(resId);
        if (!(view instanceof ImageButton)) {
            return null;
        }
        ImageButton btn = (ImageButton) view;
        if (drawable != null) {
            btn.setImageDrawable(drawable);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(clickListener);
        } else {
            btn.setVisibility(View.INVISIBLE);
            btn.setOnClickListener(null);
        }
        return btn;
    }
}
