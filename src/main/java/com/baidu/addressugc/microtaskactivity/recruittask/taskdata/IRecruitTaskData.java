/*
 * Contract that a recruit task list item meets, on top of list-item and server-id behavior. Of its
 * fields, only completed steps and status can be written through it, and action is what the host
 * activity calls on a tap.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.android.collection_common.model.IHaveServerID;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

public interface IRecruitTaskData extends IListItemData, IHaveServerID {

    /**
     * Status codes that action reads; only STARTED and READY lead to any work.
     */
    public static final int STATUS_BLOCKED = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_COMPLETED = 3;

    public String getCategory();

    public String getTitle();
    public int getScore();
    public String getDesc();
    public int getTotalSteps();
    public int getCompletedSteps();
    public void setCompletedSteps(int completedSteps);
    public int getStatus();
    public void setStatus(int status);

    public void action(final RecruitTaskActivity activity, final Runnable callback);
}
