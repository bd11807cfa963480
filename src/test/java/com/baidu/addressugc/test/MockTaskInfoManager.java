/*
 * Builds a StepTaskInfo fixture in one call by passing each argument to its matching setter and
 * returning the filled info.
 */
package com.baidu.addressugc.test;

import com.baidu.addressugc.tasks.steptask.model.StepTaskInfo;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.List;

/**
 * Task infos for the tests' fixtures.
 */
public class MockTaskInfoManager {

	public static ITaskInfo getStepTaskInfo(long serverId, String name, String description, int type,
			int leftNum, String extra, int overTime, ITaskScene scene, List<ITaskAward> awards) {
		StepTaskInfo info = new StepTaskInfo();
		info.setServerId(serverId);
		info.setName(name);
		info.setDescription(description);
		info.setType(type);
		info.setLeftNum(leftNum);
		info.setExtra(extra);
		info.setOverTime(overTime);
		info.setTaskScene(scene);
		// The given awards are appended to the default-award list the new info already holds, not
		// set in place of it.
		info.getDefaultTaskAwards().addAll(awards);
		return info;
	}
}
