// Stand-in for the Baidu Mobile Statistics SDK's StatService: counts events and page resumes/pauses in SharedPreferences on the device (nothing is sent anywhere).
package com.baidu.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

public class StatService {
	private static String sChannel;

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("mobstat", Context.MODE_PRIVATE);
	}

	private static void count(Context context, String key) {
		SharedPreferences s = store(context);
		s.edit().putInt(key, s.getInt(key, 0) + 1).apply();
	}

	public static void setAppChannel(String channel) {
		sChannel = channel;
	}

	public static void onEvent(Context context, String eventId, String label) {
		if (context != null)
			count(context, "event:" + sChannel + ":" + eventId + ":" + label);
	}

	public static void onResume(Context context) {
		if (context != null)
			count(context, "resume:" + context.getClass().getName());
	}

	public static void onPause(Context context) {
		if (context != null)
			count(context, "pause:" + context.getClass().getName());
	}
}
