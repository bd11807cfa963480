/*
 * Abstract task info that adds one attached DownloadAppInfo, so subclasses such as the download
 * task carry app details; the value stays null until it is set.
 */
package com.baidu.addressugc.tasks.download.model;

import com.baidu.android.microtask.AbstractTaskInfo;

public abstract class TaskInfoWithAppDownload extends AbstractTaskInfo {
    
    private static final long serialVersionUID = 1L;

    private DownloadAppInfo _downloadAppInfo;

    public DownloadAppInfo getDownloadAppInfo() {
        return _downloadAppInfo;
    }

    public void setDownloadAppInfo(DownloadAppInfo value) {
        this._downloadAppInfo = value;
    }
    
}
