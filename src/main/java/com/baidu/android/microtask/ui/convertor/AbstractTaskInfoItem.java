package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.List;

/**
 * A UI helper class, used to expand task info for UI.
 * This class is abstract based on given data item.
 * 
 * You can use this class to fit ITaskInfo, ITaskAward and their subclasses with UI
 * 
 * @param <T>
 *            ITaskInfo
 */
public abstract class AbstractTaskInfoItem<T extends ITaskInfo> {
    /**
     * Wraps the task info alone, with no task, so awards come from the info's default awards.
     */
    private T _taskInfo;

    /**
     * @return the wrapped ITaskInfo
     */
    public T getWrappedData() {
        return _taskInfo;
    }

    /**
     * Null info is rejected, so getName and the award lookups need no null check.
     */
    public AbstractTaskInfoItem(T taskInfo) {
        if (taskInfo == null) {
            throw new IllegalArgumentException("Empty task or task info.");
        }
        _taskInfo = taskInfo;
    }

    /**
     * Returns the same object as getWrappedData().
     */
    public T getData() {
        return _taskInfo;
    }

    public String getName() {
        return _taskInfo.getName();
    }

    /**
     * Returns null only when the default award list is null or empty. The only callers pass 0.
     */
    private ITaskAward getNthAward(int n) {
        List<ITaskAward> defaultTaskAwards = _taskInfo.getDefaultTaskAwards();
        ITaskAward task = null;
        // first check if the amount is present
        if (defaultTaskAwards != null && defaultTaskAwards.size() > 0) {
            task = defaultTaskAwards.get(n);
        }
        return task;
    }

    /**
     * This returns the possible primary reward amount.
     * If you are use a default {@link ITaskInfo}, you can call {@link ITaskInfo#getDefaultTaskAwards()} and select
     * by Award type instead.
     * we use "?" to donate unknown
     */
    public String getPrimaryRewardAmount() {
        ITaskAward task = getNthAward(0);
        if (task == null || "null".equals(task)) {
            return "?";
        } else {
            return task.getValueText();
        }

    }

    /**
     * Returns null when there is no award. Subclasses that show it turn null into "".
     */
    public String getPrimaryRewardType() {
        ITaskAward task = getNthAward(0);
        if (task == null) {
            return null;
        } else {
            return task.getTypeDisplayName();
        }
    }

}
