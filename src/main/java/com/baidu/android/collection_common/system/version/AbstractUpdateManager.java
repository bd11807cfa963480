/*
 * Carries out the check, download and install steps of an app update around two subclass hooks.
 * checkNewVersionInfo fetches remote version info through retrieveNewVersionInfo and asks the
 * IPackageManager whether it is newer than the installed app. downloadNewVersion stores the
 * package in the cache folder, and switchApp runs cleanUpBeforeAppSwitch, hands the file to the
 * installer and finishes the activity. Callers run these steps in that order, passing each result
 * on to the next.
 */
package com.baidu.android.collection_common.system.version;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpHelper;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;

public abstract class AbstractUpdateManager implements IUpdateManager
{
    private IPackageManager _packageManager;
    private Context _context;
    /**
     * Optional; when set, it is told the result of every check, whether the version is newer or
     * not.
     */
    private OnVersionCheckResultListener _onVersionCheckResultListener = null;

    public AbstractUpdateManager(Context context, IPackageManager packageManager)
    {
        this._packageManager = packageManager;
        this._context = context;
    }

    @Override
    public void setOnVersionCheckResultListener(OnVersionCheckResultListener listener)
    {
        _onVersionCheckResultListener = listener;
    }

    @Override
    public IVersionInfo checkNewVersionInfo()
    {
        IVersionInfo newVersionInfo = retrieveNewVersionInfo();
        boolean isNewVersion = _packageManager.isNewVersion(newVersionInfo);

        if (_onVersionCheckResultListener != null)
        {
            _onVersionCheckResultListener.onResult(isNewVersion, newVersionInfo);
        }

        // Callers get null unless the retrieved version is newer than the installed one.
        return !isNewVersion ? null : newVersionInfo;
    }

    @Override
    public File downloadNewVersion(IVersionInfo versionInfo, IExecutionControl executionControl)
    {
        // Null means there is no version info, no URL, or the download failed.
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getUrl()))
        {
            return null;
        }

        // The file name is fixed, so each download reuses the same path in the cache folder.
        File targetFile = new File(AppFolderHelper.getCacheFolder(_context), "TempDownloadFile.tmp");

        File downloadedFile = HttpHelper.downloadFile(versionInfo.getUrl(), null,
                targetFile, executionControl);
        if (downloadedFile != null)
        {
            LogHelper.log(this, "New app downloaded to " + downloadedFile.getAbsolutePath());
            return downloadedFile;
        }

        return null;
    }

    @Override
    public void switchApp(File appFile, Activity activity)
    {
        if (appFile == null || !appFile.exists() || activity == null)
        {
            return;
        }

        LogHelper.log(this, "Switching to new App");

        // Subclass cleanup runs before the installer starts, while the activity is still alive.
        cleanUpBeforeAppSwitch();

        _packageManager.installPackage(appFile, activity);

        if (appFile.exists())
        {
            // deleteOnExit defers removal until the VM shuts down normally, so the file is not
            // deleted while this process is still running.
            appFile.deleteOnExit();
        }

        activity.finish();
    }

    /**
     * Subclass hook for releasing resources before the installer is launched.
     */
    protected abstract void cleanUpBeforeAppSwitch();

    /**
     * Retrieve a new version info.
     */
    protected abstract IVersionInfo retrieveNewVersionInfo();

    /**
     * Notified by checkNewVersionInfo on every check, before its return value is computed.
     */
    public interface OnVersionCheckResultListener
    {
        /**
         * Handling version check result.
         *
         * @param isNewVersion    True if this is a new version; false otherwise.
         * @param newVersionInfo  IVersionInfo object for the new version.
         */
        void onResult(boolean isNewVersion, IVersionInfo newVersionInfo);
    }
}
