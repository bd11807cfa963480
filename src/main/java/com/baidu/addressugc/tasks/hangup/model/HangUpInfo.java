/*
 * A plain getter/setter bean with no validation, so any field may be null or zero until it is set.
 * Being Serializable, it can travel whole in an intent extra. Setters store the caller's objects
 * themselves, so later changes to a passed list or map show up here.
 */
package com.baidu.addressugc.tasks.hangup.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 挂起任务的说明信息：任务要求、任务说明、奖励提示与奖励表（键 wifi_row/data_row）及要安装的App信息。
 */
public class HangUpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> _requireList;

    private List<String> _noticeList;

    private String _awardInfoHint;

    /**
     * A flag that goes with _awardInfoList; nothing here checks that the map is set when the flag
     * is true.
     */
    private boolean _showTable;

    /**
     * Maps a row key to that row's list of strings.
     */
    private Map<String, List<String>> _awardInfoList;

    private String _packageName;

    private String _versionName;

    /**
     * Stored next to the version name; nothing here compares the two.
     */
    private int _versionCode;

    private String _downloadUrl;

    private String _apkName;

    public List<String> getRequireList() {
        return this._requireList;
    }

    public void setRequireList(List<String> requireList) {
        // Keeps the caller's list itself, so later changes to it show here.
        this._requireList = requireList;
    }

    public List<String> getNoticeList() {
        return this._noticeList;
    }

    public void setNoticeList(List<String> noticeList) {
        this._noticeList = noticeList;
    }

    public String getAwardInfoHint() {
        return this._awardInfoHint;
    }

    public void setAwardInfoHint(String awardInfoHint) {
        this._awardInfoHint = awardInfoHint;
    }

    public boolean isShowTable() {
        return this._showTable;
    }

    public void setShowTable(boolean showTable) {
        this._showTable = showTable;
    }

    public Map<String, List<String>> getAwardInfoList() {
        return this._awardInfoList;
    }

    public void setAwardInfoList(Map<String, List<String>> awardInfoList) {
        this._awardInfoList = awardInfoList;
    }

    public String getPackageName() {
        return this._packageName;
    }

    public void setPackageName(String packageName) {
        this._packageName = packageName;
    }

    public String getVersionName() {
        return this._versionName;
    }

    public void setVersionName(String versionName) {
        this._versionName = versionName;
    }

    public int getVersionCode() {
        return this._versionCode;
    }

    public void setVersionCode(int versionCode) {
        this._versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return this._downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this._downloadUrl = downloadUrl;
    }

    public String getApkName() {
        return this._apkName;
    }

    public void setApkName(String apkName) {
        this._apkName = apkName;
    }
}
