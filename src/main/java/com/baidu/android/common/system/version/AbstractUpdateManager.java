/*
 * Runs the update flow shared by concrete updaters: subclasses supply the offered version and any
 * cleanup, while the injected IPackageManager judges newness and installs. Data passes through
 * three steps in order: checkNewVersionInfo returns info only when it is newer, downloadNewVersion
 * turns that info into a local file, and switchApp installs the file and finishes the activity.
 */
package com.baidu.android.common.system.version;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.net.http.HttpHelper;
import com.baidu.android.common.util.AppFolderHelper;
import com.baidu.android.common.util.LogHelper;

import java.io.File;

public abstract class AbstractUpdateManager implements IUpdateManager {

    private IPackageManager _packageManager;

    private Context _context;

    public AbstractUpdateManager(Context context, IPackageManager pkgManager) {
        _packageManager = pkgManager;
        _context = context;
    }

    protected abstract IVersionInfo retrieveNewVersionInfo();

    protected abstract void cleanUpBeforeAppSwitch();

    public interface OnVersionCheckResultListener {
        void onResult(boolean hasNewVersion, IVersionInfo info);
    }

    private OnVersionCheckResultListener _onVersionCheckResultListener = null;

    @Override
    public void setOnVersionCheckResultListener(OnVersionCheckResultListener listener) {
        _onVersionCheckResultListener = listener;
    }

    /**
     * Notifies the listener with the fetched info even when it is not newer; the return value is
     * null unless isNewVersion reports a higher code.
     */
    @Override
    public IVersionInfo checkNewVersionInfo() {
        IVersionInfo newVersion = retrieveNewVersionInfo();
        boolean hasNewVersion = _packageManager.isNewVersion(newVersion);

        if (_onVersionCheckResultListener != null) {
            _onVersionCheckResultListener.onResult(hasNewVersion, newVersion);
        }

        return hasNewVersion ? newVersion : null;
    }

    /**
     * Every download goes to the same fixed file name in the app cache folder; returns null when
     * the info or its URL is missing or the download yields no file.
     */
    @Override
    public File downloadNewVersion(IVersionInfo info, IExecutionControl control) {
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            File tempDownloadFile = new File(AppFolderHelper.getCacheFolder(_context), "TempDownloadFile.tmp");
            File newVersionFile = HttpHelper.downloadFile(info.getUrl(), null, tempDownloadFile, control);
            if (newVersionFile != null) {
                LogHelper.log(this, "New app downloaded to " + newVersionFile.getAbsolutePath());
                return newVersionFile;
            }
        }
        return null;
    }

    /**
     * Runs subclass cleanup before handing the file to the installer, then marks the file for
     * deletion on exit and finishes the calling activity; nothing happens if the file is missing
     * or the activity is null.
     */
    @Override
    public void switchApp(File newVersionFile, Activity context) {
        if (newVersionFile != null && newVersionFile.exists() && context != null) {
            LogHelper.log(this, "Switching to new App");
            cleanUpBeforeAppSwitch();
            _packageManager.installPackage(newVersionFile, context);
            if (newVersionFile.exists()) {
                newVersionFile.deleteOnExit();
            }
            context.finish();
        }
    }

}
