package com.baidu.microtask.sensorplugin;

import android.content.Context;

import com.baidu.microtask.sensorplugin.tasks.SensorTaskInfo;

/**
 * What the plug-in's screens share: the application context, set by each screen's onCreate, and
 * the task MainActivity was started with.
 */
public class AppContext {
	public static Context mThis = null;
	public static SensorTaskInfo mSensorTaskInfo = null;
}
