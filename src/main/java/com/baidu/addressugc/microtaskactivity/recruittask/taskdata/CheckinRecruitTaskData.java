/*
 * Check-in recruit task with category CHECK_IN: starting it opens ContinuousLoginActivity through
 * the host activity and leaves the callback unrun, while drawing the award stays with the base
 * class.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.microtaskactivity.continuous.ContinuousLoginActivity;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;

public class CheckinRecruitTaskData extends AbstractRecruitTaskData {
    public static String CATEGORY = "CHECK_IN";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    protected void startTaskAction(RecruitTaskActivity activity, final Runnable callback) {

        activity.navigateTo(ContinuousLoginActivity.class);
    }
}
