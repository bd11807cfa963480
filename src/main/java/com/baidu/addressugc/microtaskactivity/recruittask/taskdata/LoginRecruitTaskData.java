/*
 * Login recruit task: starting it copies the "operation" extra from the recruit activity's intent
 * into a new intent for GateActivity, then closes the recruit activity.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import android.content.Intent;

import com.baidu.addressugc.ISerializableRunnable;
import com.baidu.addressugc.activity.GateActivity;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;

public class LoginRecruitTaskData extends AbstractRecruitTaskData {
    public static String CATEGORY = "LOGIN";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public void startTaskAction(RecruitTaskActivity activity, final Runnable callback) {

        // The extra may be absent; whatever is read, null included, is passed on as is.
        ISerializableRunnable operation =
                (ISerializableRunnable) activity.getIntent().getSerializableExtra("operation");
        Intent i = new Intent();
        i.putExtra("operation", operation);
        i.setClass(activity, GateActivity.class);
        activity.startActivity(i);
        // Finishing after startActivity takes the recruit screen off the back stack, and the
        // callback is never run.
        activity.finish();
    }
}
