/*
 * Toggles a hint view inside a container according to a true/false condition result. It reports a
 * trigger only when the hint goes from hidden to visible.
 */
package com.baidu.android.common.help;

import android.view.View;

public class HintViewHelpItem implements IHelpItem<View> {
    
    private IConditionChecker<View> _condition = null;

    private String _key;

    private int _hintViewId;
    
    public HintViewHelpItem(int containerViewId, int hintViewId, IConditionChecker<View> condition) {
        _condition = condition;
        _key = String.valueOf(containerViewId);
        _hintViewId = hintViewId;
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
        if (container != null) {
            // The hint is looked up under the container on every call, and nothing changes if it
            // is not found.
            View hintView = container.findViewById(_hintViewId);
            if(hintView != null) {
                // Only the two defined constants act. Any other result, such as 2, leaves the hint
                // as it is and returns false.
                if(result == IConditionChecker.RESULT_FALSE && hintView.getVisibility() != View.GONE) {
                    hintView.setVisibility(View.GONE);
                } else if(result == IConditionChecker.RESULT_TRUE && hintView.getVisibility() != View.VISIBLE) {
                    hintView.setVisibility(View.VISIBLE);
                    return true;
                }
            }
        }
        return false;
    }
}
