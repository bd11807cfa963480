/*
 * Mutable holder for one release's version code, name, description and download URL, filled
 * through setters and read through the IVersionInfo getters. Nothing is validated: the code
 * defaults to 0 and the strings to null until set.
 */
package com.baidu.android.common.system.version;

/**
 * POJO of version info.
 * 
 */
public class VersionInfo implements IVersionInfo {
    private int _versionCode;

    private String _versionName;

    private String _versionDesc;

    private String _url;

    @Override
    public int getVersionCode() {
        return _versionCode;
    }

    public void setVersionCode(int versionCode) {
        this._versionCode = versionCode;
    }

    @Override
    public String getVersionName() {
        return _versionName;
    }

    public void setVersionName(String versionName) {
        this._versionName = versionName;
    }

    @Override
    public String getVersionDesc() {
        return _versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this._versionDesc = versionDesc;
    }

    @Override
    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        this._url = url;
    }
}
