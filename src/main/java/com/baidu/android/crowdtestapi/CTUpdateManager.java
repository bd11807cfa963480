/*
 * Supplies the two app-specific steps of the shared update flow. It fetches the newest version
 * info for the configured app id through the app-info provider, and it runs the injected resource
 * cleaner before an app switch. The base class decides when each hook runs.
 */
package com.baidu.android.crowdtestapi;

import android.content.Context;

import com.baidu.android.collection_common.model.IResourceCleaner;
import com.baidu.android.collection_common.system.version.AbstractUpdateManager;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.system.version.IVersionInfo;
import com.baidu.android.crowdtestapi.app.ICTAppInfoDataProvider;
import com.google.inject.Inject;

public class CTUpdateManager extends AbstractUpdateManager {

    private ICTAppInfoDataProvider _appInfoDataProvider;
    private ICTEnvironmentConfig _config;
    private IResourceCleaner _cleaner;

    /**
     * Guice supplies all five parameters; the context and the package manager go to the base
     * class.
     */
    @Inject
    public CTUpdateManager(Context context, IPackageManager packageManager,
            ICTAppInfoDataProvider appInfoDataProvider, ICTEnvironmentConfig config, IResourceCleaner cleaner) {
        super(context, packageManager);
        _appInfoDataProvider = appInfoDataProvider;
        _config = config;
        _cleaner = cleaner;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.baidu.android.collection_common.system.version.AbstractUpdateManager#retrieveNewVersionInfo()
     */
    @Override
    protected IVersionInfo retrieveNewVersionInfo() {
        return _appInfoDataProvider.getAppVersion(_config.getAppId(), null);
    }
    
    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.system.version.AbstractUpdateManager#cleanUpBeforeAppSwitch()
     */
    @Override
    protected void cleanUpBeforeAppSwitch() {
        _cleaner.cleanUp();
    }

}
