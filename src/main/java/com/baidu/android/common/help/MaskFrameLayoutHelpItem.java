/*
 * A mask overlay with holes: touching any configured dismiss view removes the mask and leaves that
 * touch unconsumed. The dismiss listener sets a flag and returns false. The next touch to reach
 * the mask's own listener clears the flag and also returns false, where it would otherwise consume
 * the touch.
 */
package com.baidu.android.common.help;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MaskFrameLayoutHelpItem extends AbstractFrameLayoutHelpItem {

    private int[] _dismissViewIdList;

    private boolean _touchInHole = false;
    
    public MaskFrameLayoutHelpItem(int containerViewId, int maskLayoutId, int[] dismissViewIdList,
            IConditionChecker<FrameLayout> condition) {
        super(containerViewId, maskLayoutId, condition);
        _dismissViewIdList = dismissViewIdList;
    }
    
    public MaskFrameLayoutHelpItem(int containerViewId, int maskLayoutId, int dismissViewId,
            IConditionChecker<FrameLayout> condition) {
        this(containerViewId, maskLayoutId, new int[] { dismissViewId }, condition);
    }
    
    @Override
    protected void initViewElements(FrameLayout container) {
        // Each id must name a view inside the mask layout, because findViewById returns null for
        // any other id.
        for (int dismissViewId : _dismissViewIdList) {
            View dimissView = getCurrentMaskView().findViewById(dismissViewId);
            dimissView.setOnTouchListener(_dismissOnTouchListener);
        }
    }
    
    @Override
    protected boolean maskViewOnTouch(View v, MotionEvent event) {
        // The flag set by a dismiss touch lets exactly one later mask touch go unconsumed, then
        // resets to the default blocking behaviour.
        if (_touchInHole) {
            _touchInHole = false;
            return false;
        }
        return true;
    }
    
    private View.OnTouchListener _dismissOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            _touchInHole = true;
            dismiss(v);
            return false;
        }
    };
}
