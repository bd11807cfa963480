/*
 * Opens the user-test task screen for a task, passing the task as a serializable extra under
 * "task_info" (the key the activity reads back) and waiting for a result with request code 302.
 */
package com.baidu.addressugc.tasks.user_test;

import android.os.Bundle;

import com.baidu.addressugc.tasks.user_test.editor.UserTestTaskActivity;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class UserTestTaskUIAllocator implements ITaskUIAllocator {
    @Override
    public void allocateUI(ITaskInfo task, ICanNavigate navigator) {
        Bundle params = new Bundle();
        params.putSerializable("task_info", task);

        LogHelper.log(this , "TESTACTIVITY:UserTestTaskActivity ALLOCATE UI");

        navigator.navigateForResult(UserTestTaskActivity.class, params,
                302);
    }
}
