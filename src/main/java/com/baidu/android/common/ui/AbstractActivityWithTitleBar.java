/*
 * Adds a title and left/right title-bar buttons on top of AbstractActivity. Subclasses give the
 * view IDs through three abstract methods. Each helper looks up the view by ID and does nothing
 * when the view is missing or of the wrong type.
 */
package com.baidu.android.common.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * An Abstract Activity inherit from AbstractActivity with basic title & left /
 * right button handling.
 * 
 */
public abstract class AbstractActivityWithTitleBar extends AbstractActivity {
    /**
     * This String overload only sets the text when the title view exists and is a TextView;
     * otherwise it silently does nothing.
     */
    protected void setTitle(String title) {
        View tvTitle = findViewById(getTextViewTitleId());
        if (tvTitle != null && tvTitle instanceof TextView) {
            ((TextView) tvTitle).setText(title);
        }
    }

    /**
     * A back button is a left button whose click finishes this activity.
     */
    protected Button configBackButton(String text, Drawable d) {
        return configLeftButton(text, d, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected Button configLeftButton(String text, Drawable d, View.OnClickListener listener) {
        return configButton(getLeftButtonId(), text, d, listener);
    }

    protected Button configRightButton(String text, Drawable d, View.OnClickListener listener) {
        return configButton(getRightButtonId(), text, d, listener);
    }

    /**
     * Returns null when the ID does not resolve to a Button. Example: text "Back" with d null sets
     * the text, shows the button and attaches the listener. Empty text with d null hides the
     * button as INVISIBLE, which keeps its layout space, and clears the listener, yet still
     * returns the button.
     */
    protected Button configButton(int btnId, String text, Drawable d, View.OnClickListener listener) {
        Button btn = null;
        View v = findViewById(btnId);
        if (v != null && v instanceof Button) {
            btn = (Button) v;
            boolean isSet = false;
            if (!TextUtils.isEmpty(text)) {
                btn.setText(text);
                isSet = true;
            }
            if (d != null) {
                btn.setBackgroundDrawable(d);
                isSet = true;
            }
            if (isSet) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(listener);
            } else {
                btn.setVisibility(View.INVISIBLE);
                btn.setOnClickListener(null);
            }
        }
        return btn;
    }

    protected abstract int getTextViewTitleId();

    protected abstract int getLeftButtonId();

    protected abstract int getRightButtonId();
}
