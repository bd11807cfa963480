/*
 * Holds the data for the app attached to a user-test task: download URL, icon URL, package and
 * version names, a description, a minimum time and three reward figures. The getters and setters
 * do no validation, so unset strings stay null and unset ints stay 0. It implements Serializable
 * so that a task holding it can be serialized together with it.
 */
package com.baidu.addressugc.tasks.user_test.model;

import java.io.Serializable;

/**
 * 服务器返回UserTest APP信息
 */
public class UserTestAppInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String _downloadUrl;
    
    private String _iconUrl;
    
    private String _packageName;
    
    private String _versionName;

    private String _description;
    
    private int _minTime;
    
    /**
     * The three reward fields are stored separately and never combined here. The list item's
     * displayed reward comes from the task's award list, not from these fields.
     */
    private int _reward;
    
    private int _caseReward;
    
    private int _bugReward;

    public String getDownloadUrl() {
        return _downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this._downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return _iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this._iconUrl = iconUrl;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        this._packageName = packageName;
    }

    public String getVersionName() {
        return _versionName;
    }

    public void setVersionName(String versionName) {
        this._versionName = versionName;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public int getMinTime() {
        return _minTime;
    }

    public void setMinTime(int minTime) {
        this._minTime = minTime;
    }

    public int getReward() {
        return _reward;
    }

    public void setReward(int reward) {
        this._reward = reward;
    }

    public int getCaseReward() {
        return _caseReward;
    }

    public void setCaseReward(int caseReward) {
        this._caseReward = caseReward;
    }

    public int getBugReward() {
        return _bugReward;
    }

    public void setBugReward(int bugReward) {
        this._bugReward = bugReward;
    }

}
