/*
 * A mask that any of the listed controls closes: touching one removes the mask through dismiss and
 * consumes the touch, so the touch does not reach the mask or the views beneath.
 */
package com.baidu.android.collection_common.help;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 描述：开关类型的FrameLayout组件，显示时铺满所在容器
 */
public class NoticeFrameLayoutHelpItem extends AbstractFrameLayoutHelpItem {
	
    private View.OnTouchListener _dismissOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts on the first event of a touch, so the mask goes as soon as the finger lands,
			// not on release.
			dismiss(v);
			return true;
		}
	};

    private int[] _dismissViewIdList;

	public NoticeFrameLayoutHelpItem(int key,
			int maskViewId,
			int[] dismissViewId,
			IConditionChecker<FrameLayout> condition) {
		super(key, maskViewId, condition);
		this._dismissViewIdList = dismissViewId;
	}
	
	public NoticeFrameLayoutHelpItem(int key,
			int maskViewId,
			int dismissViewId,
			IConditionChecker<FrameLayout> condition) {
		this(key, maskViewId, new int[] { dismissViewId }, condition);
	}

	@Override
	protected void initViewElements(FrameLayout container) {
        for (int dismissViewId : _dismissViewIdList) {
		    View view = getCurrentMaskView().findViewById(dismissViewId);
		    view.setOnTouchListener(_dismissOnTouchListener);
            
        }
	}

}
