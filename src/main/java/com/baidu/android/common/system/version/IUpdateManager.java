/*
 * Contract for the update flow that AbstractUpdateManager implements: check for a newer version,
 * download it under execution control, and switch to the downloaded file.
 */
package com.baidu.android.common.system.version;

import android.app.Activity;

import com.baidu.android.common.execute.control.IExecutionControl;

import java.io.File;

public interface IUpdateManager {

    void setOnVersionCheckResultListener(AbstractUpdateManager.OnVersionCheckResultListener listener);

    IVersionInfo checkNewVersionInfo();

    File downloadNewVersion(IVersionInfo versionInfo, IExecutionControl control);

    void switchApp(File newVersionFile, Activity context);

}
