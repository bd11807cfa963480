/*
 * Wraps the Android SensorManager to attach a listener to the default accelerometer at normal
 * delay, and to detach it again.
 */
package com.baidu.android.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorEventManager {
	private SensorManager _sensorManager;
	
	public void init(Context context) {
		_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public void registerShakingListener(Context context, SensorEventListener sel) {
		// Each registration fetches the SensorManager again. unRegisterShakingListener uses the
		// manager stored here, so init or a registration must come first.
		init(context);
		
		//register accelerometer sensor
		_sensorManager.registerListener(sel, 
				_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void unRegisterShakingListener(SensorEventListener _sel) {
		_sensorManager.unregisterListener(_sel);
	}
}
