/*
 * Turns accelerometer readings into shake events: when any axis exceeds the threshold, it vibrates
 * briefly and posts a SENSOR_SHAKE message to the given handler, which then does the navigation.
 */
package com.baidu.android.collection_common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Message;
import android.os.Vibrator;

/**
 * 实现SensorEventListener监听接口的传感器事件监听
 */
public class ShakingEventListener implements SensorEventListener {
	private Vibrator _vibrator;
	/**
	 * Compared against the absolute value of each axis in the sensor's acceleration units; the
	 * short constructor uses 19.
	 */
	private int _threshold;
	private ShakingNewActivityHandler _handler;

	public ShakingEventListener(Context context, ShakingNewActivityHandler handler, int threshold) {
		_vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		_handler = handler;
		_threshold = threshold;
	}

	public ShakingEventListener(Context context, ShakingNewActivityHandler handler) {
		this(context, handler, 19);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		float[] values = event.values;
		float x = values[0]; // x轴方向的重力加速度，向右为正
		float y = values[1]; // y轴方向的重力加速度，向前为正
		float z = values[2]; // z轴方向的重力加速度，向上为正

		// Example with threshold 19: a reading of (2, 20.5, 9.8) trips on y, while a device at
		// rest reads about 9.8 on one axis and stays below. Each reading over the threshold sends
		// its own message, so a sustained shake sends several.
		if (Math.abs(x) > _threshold || Math.abs(y) > _threshold || Math.abs(z) > _threshold) {
			_vibrator.vibrate(200);

			// 填充Message对象
			Message msg = new Message();
			msg.what = ShakingNewActivityHandler.SENSOR_SHAKE;

			// 发送消息
			_handler.sendMessage(msg);
		}
	}
}
