/*
 * Writes a discovery task's user input by running the geo-task base writer's submit or save first.
 * A follow-up step then runs only if the execution token is absent or not cancelled once the base
 * call returns. Submit and save apply the same token check.
 */
package com.baidu.addressugc.tasks.discovery.editor;

import android.content.Context;

import com.baidu.addressugc.activity.editor.viewmodel.IUserInputSetPRCLGp;
import com.baidu.addressugc.tasks.base.GeoTaskUserInputWriter;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

/**
 * 发现地图任务的用户输入的写入
 */
public class DiscoveryTaskUserInputWriter extends GeoTaskUserInputWriter {

	private static final long serialVersionUID = 1L;

	public DiscoveryTaskUserInputWriter(DiscoveryTaskInfo taskInfo){
		super(taskInfo);
	}

	@Override
	public void submitUserInput(Context context, IUserInputSetPRCLGp input,
			IExecutionControl token) {
		super.submitUserInput(context, input, token);
		// A null token means the caller supplied no cancellation control, so the follow-up step
		// still runs. Cancellation only counts if it is visible after the base call has finished.
		if(token == null || token.isCancelled() == false){
			submitRecruitTask();
		}
	}

	@Override
	public void saveUserInput(Context context, IUserInputSetPRCLGp input,
			IExecutionControl token) {
		super.saveUserInput(context, input, token);
		// Same rule as in submit. A token cancelled during the base save suppresses the follow-up
		// step.
		if(token == null || token.isCancelled() == false){
			submitRecruitTask();
		}
	}

	// 目前为空实现
	private void submitRecruitTask(){
	}
}
