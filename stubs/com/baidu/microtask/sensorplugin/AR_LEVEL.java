// Stand-in for the native activity recogniser's level setting (ActivityJNI's library cannot be had).
package com.baidu.microtask.sensorplugin;

public enum AR_LEVEL {
	LBS_ACT_REG_FAST
}
