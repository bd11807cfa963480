/*
 * Holds one button view for reuse; it stays null until setButtonView is called.
 */
package com.baidu.addressugc.tasks.steptask.model;

import android.view.View;

public class MediaViewHolder {
    
    private View mButtonView;
    
    public View getButtonView() {
        return mButtonView;
    }

    public void setButtonView(View mButtonView) {
        this.mButtonView = mButtonView;
    }

}
