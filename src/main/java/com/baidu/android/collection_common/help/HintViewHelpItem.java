/*
 * Shows or hides a hint view found by id inside the container according to the condition result,
 * and returns true only when the view is newly made visible.
 */
package com.baidu.android.collection_common.help;

import android.view.View;

/**
 * 描述：(简单)提示控件，有消息则显示，无则隐藏。
 */
public class HintViewHelpItem implements IHelpItem<View> {

    private int _hintViewId;
    private IConditionChecker<View> _condition = null;
    private String _key;
	
	@Override
	public String getContainerKey() {
		return _key;
	}

	public HintViewHelpItem(int key, int hintViewId, IConditionChecker<View> condition) {
		_key = String.valueOf(key);
		_condition = condition;
		_hintViewId = hintViewId;
	}

	@Override
	public IConditionChecker<View> getConditionChecker() {
		return _condition;
	}

	@Override
	public boolean triggerHelp(View container, int conditionResult, Runnable onProcessFinished) {
		if (container != null) {
			View hintView = container.findViewById(_hintViewId);
			if (hintView != null) {
				// Only the exact values RESULT_FALSE and RESULT_TRUE act; any other result, such
				// as 2, leaves the view as it is, and a view already in the target state is not
				// touched.
				if (conditionResult == IConditionChecker.RESULT_FALSE && hintView.getVisibility() != View.GONE) {
					hintView.setVisibility(View.GONE);
				} else if (conditionResult == IConditionChecker.RESULT_TRUE && hintView.getVisibility() != View.VISIBLE) {
					hintView.setVisibility(View.VISIBLE);
					return true;
				}
			}
		}
		return false;
	}

}
