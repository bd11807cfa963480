/*
 * Opens the crowd-spread editor for a task: allocateUI puts the task info into a Bundle under the
 * key "taskInfo" and asks the navigator to start CrowdSpreadActivity for a result, with request
 * code 302.
 */
package com.baidu.addressugc.tasks.crowd_spread;

import android.os.Bundle;

import com.baidu.addressugc.tasks.crowd_spread.editor.CrowdSpreadActivity;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class CrowdSpreadTaskUIAllocator implements ITaskUIAllocator {

	@Override
	public void allocateUI(ITaskInfo taskInfo, ICanNavigate executor) {
		Bundle b = new Bundle();
		// The receiving activity has to read the task back under this same key.
		b.putSerializable("taskInfo", taskInfo);
		executor.navigateForResult(CrowdSpreadActivity.class, b, 302);
	}

}
