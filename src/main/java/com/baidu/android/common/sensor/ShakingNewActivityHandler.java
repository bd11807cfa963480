package com.baidu.android.common.sensor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Starts the given Activity when a SENSOR_SHAKE message arrives, with hooks around the navigation;
 * other message codes are ignored.
 */
public abstract class ShakingNewActivityHandler extends Handler {
	
	public static final int SENSOR_SHAKE = 10;
	public static final String KEY_BIT_MAP = "bitmap";
	
	private Context _context;
	private Class<?> _activityClass;
	private Bundle _bundleToPass;
	
	/**
	 * create handler with target Activity
	 * @param context Context that activity belongs to
	 * @param activityClass target Activity class
	 * @param bundle Bundle to pass to the activity
	 */
	public ShakingNewActivityHandler(Context context, Class<?> activityClass, Bundle bundle) {
		_context = context;
		_activityClass = activityClass;
		_bundleToPass = bundle;
	}
	
	/**
	 * method that called before navigating to target activity
	 */
	protected abstract void beforeNavigate();
	
	/**
	 * method that called after navigating to target activity
	 */
	protected abstract void afterNavigate();
	
	protected void navigate() {
		 Intent intent = new Intent();
		 intent.setClass(_context, _activityClass);
		 // The bundle given at construction is passed as extras on every navigation.
		 intent.putExtras(_bundleToPass);
		 _context.startActivity(intent);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
			// Runs in order on the handler's thread: beforeNavigate, start the Activity,
			// afterNavigate.
			case SENSOR_SHAKE: {
				//api to notify ui update
				beforeNavigate();
				
				navigate();
				
				//api to notify ui dismiss
				afterNavigate();
			}
			default:
				break;
		}
	}
}
