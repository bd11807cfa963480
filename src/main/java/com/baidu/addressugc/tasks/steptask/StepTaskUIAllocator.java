/*
 * Opens TaskEditHostActivity for a step task, passing the whole info object as a serializable
 * "taskInfo" extra with request code 302.
 */
package com.baidu.addressugc.tasks.steptask;

import android.os.Bundle;

import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class StepTaskUIAllocator implements ITaskUIAllocator {

	@Override
	public void allocateUI(ITaskInfo taskInfo, ICanNavigate navigator) {
		Bundle extras = new Bundle();
		extras.putSerializable("taskInfo", taskInfo);
		navigator.navigateForResult(TaskEditHostActivity.class, extras, 302);
	}
}
