package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.addressugc.tasks.HistoryTaskSceneListActivity;

public class TaskHistoryRecruitTaskData extends AbstractRecruitTaskData {

    public static String CATEGORY = "TASK_HISTORY";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public void startTaskAction(RecruitTaskActivity activity, final Runnable callback) {

        // Opens the task history's scene list, which hands the history list its scene. The
        // callback is not run from here.
        activity.navigateTo(HistoryTaskSceneListActivity.class);
    }
}
