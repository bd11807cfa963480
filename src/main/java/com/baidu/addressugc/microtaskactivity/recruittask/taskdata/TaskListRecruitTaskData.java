/*
 * Task-list recruit task, category TASK_LIST: starting it sends a SwitchToTaskList notification
 * and then finishes the recruit activity.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.android.collection_common.system.MessageNotificationManager;
import com.baidu.android.collection_common.system.NotificationEventObject;

public class TaskListRecruitTaskData extends AbstractRecruitTaskData {

    public static String CATEGORY = "TASK_LIST";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public void startTaskAction(final RecruitTaskActivity activity, final Runnable callback) {

        // The message carries this item as its source and goes out before finish(). The callback
        // is never run.
        MessageNotificationManager.sendMessage(new NotificationEventObject(this, "RecruitTaskMessage", "SwitchToTaskList"));
        activity.finish();
    }
}
