/*
 * Adapts a finished task into the strings and icons that a history list row shows, reading the
 * task's info, server status and award list. The constructor rejects a task without info, so later
 * getters can read the info without checking for it. Each getter computes its value from the
 * wrapped task on every call. The status icon comes from the ITaskUIResourceProvider looked up
 * through DI, and the reward text is built from the award list.
 */
package com.baidu.android.microtask.ui.convertor;

import android.text.TextUtils;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.TaskServerStatus;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.ui.ITaskUIResourceProvider;

import java.util.Date;
import java.util.List;

/**
 * A UI helper class, used to maintain history task for UI.
 * 
 * @param <T>
 *            ITaskInfo
 */
public abstract class AbstractHistoryTaskItem<T extends ITaskInfo> {
    /**
     * The wrapped task, set once in the constructor and never null afterwards.
     */
    private ITask<T> _task;

    public AbstractHistoryTaskItem(ITask<T> task) {
        if (task == null || task.getInfo() == null) {
            throw new IllegalArgumentException("Empty task or task info.");
        }
        _task = task;
    }

    public ITask<T> getData() {
        return _task;
    }

    public String getName() {
        return _task.getInfo().getName();
    }

    public Date getLastUpdateTime() {
        // Completion date as reported by the task's server status, so this assumes the task
        // carries a server status.
        return _task.getServerStatus().getCompleteDate();
    }

    public android.graphics.drawable.Drawable getStatusDrawable() {
        ITaskUIResourceProvider provider = DI.getInstance(ITaskUIResourceProvider.class);
        // The auditing icon is the fallback, so any audit code other than the three handled below,
        // including unknown ones, shows as still being audited.
        android.graphics.drawable.Drawable statusDrawable = provider.getAuditingStatusIcon();
        // audit status: 1 accepted, 2 rejected, 3 preempted, anything else auditing
        switch (_task.getServerStatus().getAuditStatus()) {
            case TaskServerStatus.TASK_AUDIT_STATUS_ACCEPTED:
                statusDrawable = provider.getAcceptedStatusIcon();
                break;
            case TaskServerStatus.TASK_AUDIT_STATUS_REJECTED:
                statusDrawable = provider.getRejectedStatusIcon();
                break;
            case TaskServerStatus.TASK_AUDIT_STATUS_PREEMPTED:
                statusDrawable = provider.getPreemptedStatusIcon();
                break;
            default:
                break;
        }
        return statusDrawable;
    }

    public String getActionBinding() {
        return "DefaultHistoryTask";
    }

    /**
     * Builds the reward label in one pass. The first StrDesc award wins outright and its extra
     * text is returned, even when CTScore awards came before it. Otherwise all CTScore values are
     * summed and shown with the 礼券 suffix. For example, CTScore 5 and CTScore 10 give "15礼券",
     * while no awards or a zero sum give an empty string.
     */
    public String getRewardForDisplay() {
        List<ITaskAward> awards = _task.getTaskAwards();
        String retDisplay = "";
        int ctScoreSum = 0;
        if (awards != null && awards.size() != 0) {
            for (ITaskAward item : awards) {
                if (TextUtils.equals(item.getType(), "StrDesc")) {
                    return item.getExtra();
                }
                if (TextUtils.equals(item.getType(), "CTScore")) {
                    ctScoreSum += item.getValue();
                }
            }
            if (ctScoreSum > 0) {
                retDisplay = ctScoreSum + "礼券";
            }
        }
        return retDisplay;
    }

    /**
     * Returns the award at index n, or null when the list is missing or has no more than n
     * entries, so callers can ask for index 1 without checking the size.
     */
    private ITaskAward getNthAward(int n) {
        List<ITaskAward> defaultTaskAwards = _task.getTaskAwards();
        ITaskAward task = null;
        // first check if the amount is present
        if (defaultTaskAwards != null && defaultTaskAwards.size() > n) {
            task = defaultTaskAwards.get(n);
        }
        return task;
    }

    /**
     * we use "?" to donate unknown
     */
    public String getPrimaryRewardAmount() {
        // Award 0 counts as the primary reward, and when it is missing the amount shows as "?".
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

    /**
     * Shows the second award's raw numeric value, unlike the primary amount, which uses the
     * award's own value text; returns null when there are fewer than two awards.
     */
    public String getSecondaryRewardAmount() {
        ITaskAward task = getNthAward(1);
        if (task == null) {
            return null;
        } else {
            return String.valueOf(task.getValue());
        }
    }

    public String getSecondaryRewardType() {
        ITaskAward task = getNthAward(1);
        if (task == null) {
            return null;
        } else {
            return task.getTypeDisplayName();
        }
    }


}
