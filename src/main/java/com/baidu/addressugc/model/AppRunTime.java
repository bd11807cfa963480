/*
 * Serializable record holding a key, a package name, a version-name string and a total run-time
 * count as a long. Each value is set and read through a plain getter and setter pair, with no
 * checks.
 */
package com.baidu.addressugc.model;

import java.io.Serializable;

public class AppRunTime implements Serializable {

	private String _key;

	public String getKey() {
		return this._key;
	}

	public void setKey(String key) {
		this._key = key;
	}

	private String _packageName;

	public String getPackageName() {
		return this._packageName;
	}

	public void setPackageName(String packageName) {
		this._packageName = packageName;
	}

	private String _versionName;

	public String getVersionName() {
		return this._versionName;
	}

	public void setVersionName(String versionName) {
		this._versionName = versionName;
	}

	/**
	 * Starts at 0 until set; the class does not fix a unit for it.
	 */
	private long _totalRunTime;

	public long getTotalRunTime() {
		return this._totalRunTime;
	}

	public void setTotalRunTime(long totalRunTime) {
		this._totalRunTime = totalRunTime;
	}
}
