/*
 * Carries a single button View reference between media-control code through a plain getter and
 * setter.
 */
package com.baidu.android.collection.model;

import android.view.View;

/**
 * 多媒体控制数据传递
 */

public class MediaViewHolder {
    private View mButtonView;

    public View getButtonView() {
        return mButtonView;
    }

    public void setButtonView(View buttonView) {
        this.mButtonView = buttonView;
    }
}
