/*
 * Finds buttons in an Activity's or a Fragment's view hierarchy and sets their text, background,
 * listener and visibility in one call, for subclasses that know the button ids. The host given to
 * the constructor decides where ids are looked up, and a Fragment host needs its view to exist
 * already.
 */
package com.baidu.addressugc.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;

public class BarController {
    protected Activity _activity;
    protected Fragment _fragment;

    public BarController(Activity activity) {
        this._activity = activity;
    }

    public BarController(Fragment fragment) {
        this._fragment = fragment;
    }

    /**
     * 配置按钮
     *
     * @param text     如果为空表示不显示标题
     * @param drawable 如果不为空表示显示背景图案
     */
    protected Button configButton(int resId, String text, Drawable drawable, View.OnClickListener clickListener) {
        Button btn = null;
        View view = null;
        if (_activity != null) //优先使用Activity来寻找
        {
            view = _activity.findViewById(resId);
        } else if (_fragment != null) {
            // getView() is null before the fragment's view is created, so calling this earlier
            // throws.
            view = _fragment.getView().findViewById(resId);
        }

        // A missing id or a view of another type returns null without changing anything.
        if (view != null && (view instanceof Button)) {
            btn = (Button) view;
            // The text color is set on every matched button, even one that ends up hidden.
            btn.setTextColor(App.getInstance().getResources().getColor(R.color.brown_2a0a00));
            boolean isVisible = false;

            // An empty or null text leaves the button's current label in place; only a non-empty
            // one replaces it.
            if (!TextUtils.isEmpty(text)) {
                btn.setText(text);
                isVisible = true;
            }

            if (drawable != null) {
                btn.setBackgroundDrawable(drawable);
                isVisible = true;
            }

            // Shown if it got text or a background. With neither, for example text "" and drawable
            // null, it turns INVISIBLE, keeping its layout space, and its listener is cleared.
            if (isVisible) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(clickListener);
            } else {
                btn.setVisibility(View.INVISIBLE);
                btn.setOnClickListener(null);
            }
        }
        return btn;
    }

    /**
     * 配置图片按钮, 图片为空时隐藏
     */
    protected ImageButton configImageButton(int resId, Drawable drawable, View.OnClickListener clickListener) {
        View view = null;
        if (_activity != null) {
            view = _activity.findViewById(resId);
        } else if (_fragment != null) {
            view = _fragment.getView().findViewById(resId);
        }
        // instanceof is false for null, so a missing view also returns null.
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
