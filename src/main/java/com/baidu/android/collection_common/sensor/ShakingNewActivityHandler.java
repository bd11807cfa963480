/*
 * Handler that, on a SENSOR_SHAKE message, starts the configured activity with the stored bundle
 * as extras, calling the subclass hooks just before and just after. All other message codes are
 * ignored.
 */
package com.baidu.android.collection_common.sensor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 传感器摇动事件触发，导航至新的Activity
 */
public abstract class ShakingNewActivityHandler extends Handler {
	public final static int SENSOR_SHAKE = 10; // 摇动事件
	public final static String KEY_BIT_MAP = "bitmap";

	private Bundle _bundleToPass;
	private Class<?> _activityClass;
	private Context _context;

	public ShakingNewActivityHandler(Context context, Class<?> activityClass, Bundle bundle) {
		_context = context;
		_activityClass = activityClass;
		_bundleToPass = bundle;
	}

	protected abstract void beforeNavigate();

	protected abstract void afterNavigate();

	protected void navigate() {
		Intent intent = new Intent();
		intent.setClass(_context, _activityClass);
		intent.putExtras(_bundleToPass);
		_context.startActivity(intent);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Runs on the handler's looper thread, calling beforeNavigate, navigate and afterNavigate
		// in that order for each shake message.
		switch (msg.what) {
		case SENSOR_SHAKE:
			beforeNavigate();
			navigate();
			afterNavigate();
			break;
		}
	}
}
