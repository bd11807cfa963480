/*
 * Treats the condition result as a count for a badge text view found by id inside the container. A
 * positive count is shown as text and reveals the view, and zero or a negative count hides it.
 */
package com.baidu.android.collection_common.help;

import android.view.View;
import android.widget.TextView;

/**
 * 计数器帮助
 */
public class CountViewHelpItem implements IHelpItem<View> {

    private int _countViewId;
    private IConditionChecker<View> _condition = null;
    private String _key;
	
	@Override
	public String getContainerKey() {
		return _key;
	}

	public CountViewHelpItem(int key, int countViewId, IConditionChecker<View> condition) {
		// Stored as a decimal string so it can equal the key ViewHelpManager builds from a
		// container id.
		_key = String.valueOf(key);
		_condition = condition;
		_countViewId = countViewId;
	}

	@Override
	public IConditionChecker<View> getConditionChecker() {
		return _condition;
	}

	@Override
	public boolean triggerHelp(View container, int conditionResult, Runnable onProcessFinished) {
		if (container != null) {
			// An id not found under the container leaves everything unchanged and returns false.
			TextView view = (TextView) container.findViewById(_countViewId);
			if (view != null) {
				// The view with _countViewId must be a TextView. Text is set on every positive
				// result. Returns true only on a change to visible.
				if (conditionResult <= 0 && view.getVisibility() != View.GONE) {
					view.setVisibility(View.GONE);
				} else if (conditionResult > 0) {
					view.setText(String.valueOf(conditionResult));
					if (view.getVisibility() != View.VISIBLE) {
						view.setVisibility(View.VISIBLE);
						return true;
					}
				}
			}
		}
		return false;
	}
}
