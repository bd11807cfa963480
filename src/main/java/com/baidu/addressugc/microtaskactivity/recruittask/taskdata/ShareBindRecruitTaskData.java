/*
 * Share-bind recruit task, category SHARE_BIND: starting it opens BindSocialPassportActivity
 * through the host activity without running the callback; claiming the award is inherited.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.activity.BindSocialPassportActivity;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;

public class ShareBindRecruitTaskData extends AbstractRecruitTaskData {

    public static String CATEGORY = "SHARE_BIND";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public void startTaskAction(RecruitTaskActivity activity, final Runnable callback) {

        activity.navigateTo(BindSocialPassportActivity.class);
    }
}
