/*
 * Shows a numeric badge inside a container view. The condition result is read as a count rather
 * than just true or false, and is written into a TextView that is looked up by id under the
 * container.
 */
package com.baidu.android.common.help;

import android.view.View;
import android.widget.TextView;

public class CountViewHelpItem implements IHelpItem<View> {
    
    private IConditionChecker<View> _condition = null;

    private String _key;

    private int _countViewId;
    
    public CountViewHelpItem(int containerViewId, int countViewId, IConditionChecker<View> condition) {
        _condition = condition;
        // The key is the container's id as text, matching what ViewHelpManager derives for that
        // container.
        _key = String.valueOf(containerViewId);
        _countViewId = countViewId;
    }
    
    @Override
    public String getContainerKey() {
        return _key;
    }

    @Override
    public IConditionChecker<View> getConditionChecker() {
        return _condition;
    }

    @Override
    public boolean triggerHelp(View container, int result, Runnable callback) {
        boolean triggered = false;
        if (container != null) {
            // The view with this id is cast to TextView. If it is absent, the badge is left
            // untouched and the call returns false.
            TextView countView = (TextView) container.findViewById(_countViewId);
            if(countView != null) {
                // A result of zero or below hides the badge. A positive result sets its text and
                // shows it, and counts as triggered only on the hidden-to-visible transition.
                if(result <= 0 && countView.getVisibility() != View.GONE) {
                    countView.setVisibility(View.GONE);
                } else if(result > 0) {
                    // The text updates even when the badge is already visible. For example,
                    // results 2 then 5 show "5", but the second call returns false.
                    countView.setText(String.valueOf(result));
                    if(countView.getVisibility() != View.VISIBLE) {
                        countView.setVisibility(View.VISIBLE);
                        triggered = true;
                    }
                }
            }
        }
        return triggered;
    }
}
