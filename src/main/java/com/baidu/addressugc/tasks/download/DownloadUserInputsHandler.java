/*
 * Builds a fresh task around the given task info and stamps it complete. It attaches one
 * DownloadUserInput carrying the input string and submits the task through the facade's task
 * manager. The manager's submit result is returned unchanged.
 */
package com.baidu.addressugc.tasks.download;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.userinput.DownloadUserInput;

import java.util.Date;

public class DownloadUserInputsHandler {
	
	public static ITaskSubmitResult submit(final String inputString, final ITaskInfo taskInfo,  IExecutionControl token) {
		ITask task = new Task<>(taskInfo);
		// A null taskInfo is tolerated. The task is still built and submitted, with an empty name
		// in place of the info's name.
		if(taskInfo != null){
			task.setTaskName(taskInfo.getName());
		} else {
			task.setTaskName("");
		}
		task.setCompleteDate(new Date());
		
		// This uses its own new Date(), so the input's timestamp can differ by a few milliseconds
		// from the completion date set above.
		DownloadUserInput downloadUserInput = new DownloadUserInput(inputString, new Date());
		task.getUserInputList().add(downloadUserInput);
		
		// The token is passed straight through, so the caller's cancellation reaches the task
		// manager's submit.
		return Facade.getInstance().getTaskManager().submitTask(task, token);
	}
}
