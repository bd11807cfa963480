// Stand-in for the native activity recogniser (a JNI library that cannot be had): it starts and stops, and recognises nothing.
package com.baidu.microtask.sensorplugin;

import android.content.Context;

public class ActivityJNI {
	private Context context;
	private boolean listening;

	public boolean init(Context context, String path, AR_LEVEL level, int rate) {
		this.context = context;
		return context != null;
	}

	public void registerListener() {
		listening = true;
	}

	public void unRegisterListener() {
		listening = false;
	}
}
