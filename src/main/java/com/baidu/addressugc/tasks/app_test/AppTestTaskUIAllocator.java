/*
 * Opens the app-test task screen for a task info, passing it as a serialized "taskInfo" extra and
 * waiting for a result under request code 302.
 */
package com.baidu.addressugc.tasks.app_test;

import android.os.Bundle;

import com.baidu.addressugc.tasks.app_test.editor.AppTestTaskActivity;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class AppTestTaskUIAllocator implements ITaskUIAllocator {

    @Override
    public void allocateUI(ITaskInfo taskInfo, ICanNavigate naviTarget) {

        final Bundle extras = new Bundle();
        extras.putSerializable("taskInfo", taskInfo);

        naviTarget.navigateForResult(AppTestTaskActivity.class, extras, 302);
    }
}
