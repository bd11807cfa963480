/*
 * Lotto recruit task, category LOTTO: its start hook does nothing, so a tap on a started task only
 * logs the click; the award is claimed through the base class.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;

public class LottoRecruitTaskData extends AbstractRecruitTaskData {
    public static String CATEGORY = "LOTTO";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public void startTaskAction(RecruitTaskActivity activity, final Runnable callback) {
    }
}
