/*
 * Presents a task info as a single-line list item with the primary reward amount and type from the
 * base item, each null replaced by an empty string. The caller chooses the action binding, and the
 * view binding is fixed to SingleLineTaskInfo.
 */
package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ISingleLineTaskInfoItem;

public class SingleLineTaskInfoItem<T extends ITaskInfo> extends AbstractTaskInfoItem<T> implements
                ISingleLineTaskInfoItem {

    private static final long serialVersionUID = 1L;
    /**
     * Overwritten by the constructor, so getActionBinding returns the caller's value rather than
     * this default.
     */
    private String _actionBinding = "DefaultTaskInfo";

    public SingleLineTaskInfoItem(T taskInfo, String actionBinding) {
        super(taskInfo);
        _actionBinding = actionBinding;
    }


    @Override
    public String getActionBinding() {
        return _actionBinding;
    }

    @Override
    public String getRewardAmount() {
        // With no award the base item yields "?" for the amount, so the empty-string branch
        // applies only when the award's value text is null.
        if (getPrimaryRewardAmount() != null) {
            return getPrimaryRewardAmount();
        } else {
            return "";
        }
    }

    @Override
    public String getRewardType() {
        // The base type getter returns null when there is no award, and that null becomes an empty
        // string here.
        if (getPrimaryRewardType() != null) {
            return getPrimaryRewardType();
        } else {
            return "";
        }
    }

    @Override
    public String getViewBinding() {
        return "SingleLineTaskInfo";
    }



}
