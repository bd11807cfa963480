/*
 * Adapts a task the user has started into a saved-task list item, exposing its name, completion
 * date and primary reward for display. The constructor requires a task with info and logs the task
 * name each time an item is built. The getters read the wrapped task on every call.
 */
package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.ui.IDefaultSavedTaskItem;

import java.util.Date;
import java.util.List;

/**
 * A UI helper class, used to maintain task which the user started for UI.
 * 
 * @param <T>
 *            ITaskInfo
 */
public abstract class AbstractSavedTaskItem<T extends ITaskInfo> implements IDefaultSavedTaskItem {

    private static final long serialVersionUID = 1L;
    /**
     * Set once in the constructor and never null afterwards.
     */
    private ITask<T> _task;

    public AbstractSavedTaskItem(ITask<T> task) {

        if (task == null || task.getInfo() == null) {
            throw new IllegalArgumentException("Empty task or task info.");
        }
        LogHelper.log(this, "build item from saved task task name is :" + task.getTaskName());
        _task = task;
    }

    @Override
    public ITask<T> getData() {
        return _task;
    }

    @Override
    public String getName() {
        // The name comes from the task itself rather than from its info object.
        return _task.getTaskName();
    }

    @Override
    public Date getLastUpdateTime() {
        return _task.getCompleteDate();
    }

    /**
     * Returns the award at index n whenever the award list is non-empty. In this class only index
     * 0 is requested, so a non-empty list always has that entry.
     */
    private ITaskAward getNthAward(int n) {
        List<ITaskAward> defaultTaskAwards = _task.getTaskAwards();
        ITaskAward task = null;
        // first check if the amount is present
        if (defaultTaskAwards != null && defaultTaskAwards.size() > 0) {
            task = defaultTaskAwards.get(n);
        }
        return task;
    }

    /**
     * we use "?" to donate unknown
     */
    public String getPrimaryRewardAmount() {
        // A missing primary award shows as "?", whereas the type getter below returns null in the
        // same case.
        ITaskAward task = getNthAward(0);
        if (task == null || "null".equals(task)) {
            return "?";
        } else {
            return task.getValueText();
        }

    }

    public String getPrimaryRewardType() {
        ITaskAward task = getNthAward(0);
        if (task == null) {
            return null;
        } else {
            return task.getTypeDisplayName();
        }
    }

}
