/*
 * Obtains the system SensorManager and attaches or detaches a listener on the default
 * accelerometer at the normal delay rate.
 */
package com.baidu.android.collection_common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器事件管理类，负责创建和注销传感器的监听
 */
public class SensorEventManager {
	private SensorManager _sensorManager;

	public void init(Context context) {
		_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerShakingListener(Context context, SensorEventListener sensorEventListener) {
		// The manager is fetched again on every registration, so a separate init call is not
		// needed first.
		init(context);

		// 注册监听
		_sensorManager.registerListener(sensorEventListener,
				_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Uses the manager from the last init, so this throws NullPointerException if neither init nor
	 * registerShakingListener ran before it.
	 */
	public void unRegisterShakingListener(SensorEventListener sensorEventListener) {
		_sensorManager.unregisterListener(sensorEventListener);
	}
}
