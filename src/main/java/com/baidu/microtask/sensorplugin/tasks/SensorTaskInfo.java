package com.baidu.microtask.sensorplugin.tasks;

import com.baidu.android.microtask.AbstractTaskInfo;

/**
 * The sensor challenge task the host hands to MainActivity in its "task" extra.
 */
public class SensorTaskInfo extends AbstractTaskInfo {
	public final static String CATEGORY = "SENSOR";

	private static final long serialVersionUID = 1L;

	@Override
	public String getCategory() {
		return CATEGORY;
	}
}
