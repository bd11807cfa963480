/*
 * Extends the mask so that touching one of the listed controls removes the mask and lets that
 * touch pass on. The control's listener sets _touchInHole, dismisses and returns false. When the
 * mask's own touch handler next runs, it clears the flag and declines the event instead of
 * consuming it.
 */
package com.baidu.android.collection_common.help;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 描述：蒙板类型的 -- 存在于一个FrameLayout中，以布局定义的一个蒙板组件作为遮罩项目，用户触摸蒙板上指定的控件时遮罩消失，
 * 且该触摸事件不被拦截；触摸蒙板其余部分时事件被蒙板拦截。
 */
public class MaskFrameLayoutHelpItem extends AbstractFrameLayoutHelpItem {

    // 触摸是否落在指定的控件上，为真时蒙板不拦截下一次触摸
	private boolean _touchInHole = false;
    private int[] _dismissViewIdList;

    public MaskFrameLayoutHelpItem(int key, int maskViewId, int[] dismissViewId, IConditionChecker<FrameLayout> condition) {
        super(key, maskViewId, condition);
        this._dismissViewIdList = dismissViewId;
    }

    public MaskFrameLayoutHelpItem(int key, int maskViewId, int dismissViewId, IConditionChecker<FrameLayout> condition) {
        this(key, maskViewId, new int[] { dismissViewId }, condition);
    }

    @Override
    protected void initViewElements(FrameLayout container) {
        // Runs after the mask is attached, so getCurrentMaskView is already set; the listeners are
        // set again on every positive trigger and replace the earlier ones.
        for (int dismissViewId : _dismissViewIdList) {
            View view = getCurrentMaskView().findViewById(dismissViewId);
            view.setOnTouchListener(_dismissOnTouchListener);
        }
    }

    @Override
    protected boolean maskViewOnTouch(View v, MotionEvent event) {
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
