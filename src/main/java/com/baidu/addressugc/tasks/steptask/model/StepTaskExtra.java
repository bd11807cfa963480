/*
 * Serializable, mutable settings for a step task: a page action code, a layout string, a version
 * number and an app version number. Each field is independent with a plain getter and setter and
 * starts null or 0 until set; nothing here validates or compares the two version numbers.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.io.Serializable;

public class StepTaskExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    private int _pageAction;

    private String _layout;

    private int _version;

    private int _appVersion;

    public int getPageAction() {
        return this._pageAction;
    }

    public void setPageAction(int pageAction) {
        this._pageAction = pageAction;
    }

    public String getLayout() {
        return this._layout;
    }

    public void setLayout(String layout) {
        this._layout = layout;
    }

    public int getVersion() {
        return this._version;
    }

    public void setVersion(int version) {
        this._version = version;
    }

    public int getAppVersion() {
        return this._appVersion;
    }

    public void setAppVersion(int appVersion) {
        this._appVersion = appVersion;
    }
}
