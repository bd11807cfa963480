/*
 * Declares SDK and version constants inherited by every implementing class.
 */
package com.baidu.microtask.sensorplugin;

interface VersionConfig extends LocalDebug, Feature {
	public float SDK_VERSION = 1.0f;
	public String mVersion = "1";
}
