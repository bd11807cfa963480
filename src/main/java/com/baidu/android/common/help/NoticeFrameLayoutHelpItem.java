/*
 * A notice overlay that stays until the user touches one of the given dismiss views. That touch
 * removes the notice and is consumed, while all other touches are consumed by the mask's default
 * handler.
 */
package com.baidu.android.common.help;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class NoticeFrameLayoutHelpItem extends AbstractFrameLayoutHelpItem {

    private int[] _dismissViewIdList;
    
    public NoticeFrameLayoutHelpItem(int containerViewId, int maskLayoutId, int[] dismissViewIdList,
            IConditionChecker<FrameLayout> condition) {
        super(containerViewId, maskLayoutId, condition);
        _dismissViewIdList = dismissViewIdList;
    }

    public NoticeFrameLayoutHelpItem(int containerViewId, int maskLayoutId, int dismissViewId,
            IConditionChecker<FrameLayout> condition) {
        this(containerViewId, maskLayoutId, new int[] {dismissViewId}, condition);
    }
    
    @Override
    protected void initViewElements(FrameLayout container) {
        
        // Runs on every true trigger, but the mask view is cached, so the same child views simply
        // get the listener again. Each id must name a view inside the mask layout.
        for (int dismissViewId : _dismissViewIdList) {
            View dimissView = getCurrentMaskView().findViewById(dismissViewId);
            dimissView.setOnTouchListener(_dismissOnTouchListener);
        }
    }

    private View.OnTouchListener _dismissOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dismiss(v);
            // Returning true consumes the dismissing touch, so nothing underneath receives it.
            return true;
        }
    };
}
