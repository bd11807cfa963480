package com.baidu.android.collection_common.system.version;

import android.app.Activity;

import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.io.File;

public interface IUpdateManager
{
    void setOnVersionCheckResultListener(AbstractUpdateManager.OnVersionCheckResultListener listener);

    /**
     * Checking for a new version
     */
    IVersionInfo checkNewVersionInfo();

    /**
     * Download a new version
     */
    File downloadNewVersion(IVersionInfo versionInfo, IExecutionControl executionControl);

    /**
     * Switch the old application to a new one
     */
    void switchApp(File appFile, Activity activity);
}
