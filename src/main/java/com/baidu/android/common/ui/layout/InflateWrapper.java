/*
 * Frame layout that inflates a given layout resource as its child at construction time, so
 * subclasses start with a ready view tree reachable through getInflate.
 */
package com.baidu.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class InflateWrapper extends FrameLayout {

    private View _inflate;

    public InflateWrapper(Context context, AttributeSet attrs, int inflateResourceId) {
        super(context, attrs);
        init(inflateResourceId);
    }

    public InflateWrapper(Context context, int inflateResourceId) {
        super(context);
        init(inflateResourceId);
    }

    public View getInflate() {
        return _inflate;
    }

    /**
     * Runs from both constructors, so an override executes before a subclass's own field
     * initializers and constructor body.
     */
    protected void init(int inflateResourceId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null root drops the layout params of the resource's root element; the
        // params below give it full width and content height instead.
        _inflate = inflater.inflate(inflateResourceId, null);
        this.addView(_inflate, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
