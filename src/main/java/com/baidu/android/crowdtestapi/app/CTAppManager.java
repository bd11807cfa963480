/*
 * Lists the apps offered by the configured store, looks up each app's latest version, downloads
 * that package over HTTP, and installs or launches it through the injected package manager.
 * installApp calls downloadApp, which calls getLatestAppVersion. When any step yields null, the
 * chain stops quietly without reporting why.
 */
package com.baidu.android.crowdtestapi.app;

import android.app.Activity;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpHelper;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.system.version.IVersionInfo;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.google.inject.Inject;

import java.io.File;
import java.util.List;

public class CTAppManager {
    private IPackageManager _packageManager;
    private ICTAppInfoDataProvider _appInfoDataProvider;
    private ICTEnvironmentConfig _config;
    
    @Inject
    public CTAppManager(IPackageManager packageManager, ICTAppInfoDataProvider appInfoDataProvider, ICTEnvironmentConfig config) {
        _appInfoDataProvider = appInfoDataProvider;
        _packageManager = packageManager;
        _config = config;
    }
    
    public List<CTAppInfo> getAvailableAppList(IExecutionControl exec) {
        // The store whose app list is fetched is fixed by the environment config, not chosen by
        // the caller.
        return _appInfoDataProvider.getAppList(_config.getStoreAppId(), exec);
    }
    
    public IVersionInfo getLatestAppVersion(CTAppInfo appInfo, IExecutionControl exec) {
        return _appInfoDataProvider.getAppVersion(appInfo.getServerId(), exec);
    }
    
    public File downloadApp(CTAppInfo appInfo, IExecutionControl exec) {
        // The version lookup runs under a control obtained from exec through getSplitControl,
        // while the download below is handed exec itself.
        IVersionInfo vInfo = getLatestAppVersion(appInfo, exec.getSplitControl(5.0f));
        if(vInfo == null) {
            return null;
        }
        
        return HttpHelper.downloadFile(vInfo.getUrl(), null, exec);
    }
    
    public void installApp(CTAppInfo appInfo, Activity activity, IExecutionControl exec) {
        File outputFile = downloadApp(appInfo, exec);
        // A null result here covers both a missing version and a failed download, so the caller
        // cannot tell which one happened.
        if(outputFile == null) {
            return;
        }
        
        _packageManager.installPackage(outputFile, activity);
    }
    
    public void launchApp(CTAppInfo appInfo, Activity activity) {
        _packageManager.launchPackage(appInfo.getPackageName(), activity);
    }
    
    public boolean isAppInstalled(CTAppInfo appInfo) {
        String packageName = appInfo.getPackageName();
        
        // An app counts as installed exactly when the package manager returns non-null info for
        // its package name.
        return _packageManager.getPackageInfo(packageName) != null;
    }

}
