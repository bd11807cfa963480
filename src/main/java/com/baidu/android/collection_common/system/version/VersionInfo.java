/*
 * Holds one release's version code, name, description, URL and force-update flag through plain
 * setters and getters. UpdateController reads the name for the dialog title, the description as
 * its message, and the flag to pick the dialog type.
 */
package com.baidu.android.collection_common.system.version;

public class VersionInfo implements IVersionInfo {
	private int _versionCode;
	private String _versionName;
	private String _versionDesc;
	private String _url;
	/**
	 * A value above zero makes UpdateController show a dialog with no decline option; it defaults
	 * to 0.
	 */
	private int forceUpdate;

	@Override
	public int getVersionCode() {
		return this._versionCode;
	}

	public void setVersionCode(int code) {
		this._versionCode = code;
	}

	@Override
	public String getVersionName() {
		return this._versionName;
	}

	public void setVersionName(String name) {
		this._versionName = name;
	}

	@Override
	public String getVersionDesc() {
		return this._versionDesc;
	}

	public void setVersionDesc(String desc) {
		this._versionDesc = desc;
	}

	@Override
	public String getUrl() {
		return this._url;
	}

	public void setUrl(String url) {
		this._url = url;
	}

	@Override
	public int getForceUpdate() {
		return this.forceUpdate;
	}

	public void setForceUpdate(int force) {
		this.forceUpdate = force;
	}

}
