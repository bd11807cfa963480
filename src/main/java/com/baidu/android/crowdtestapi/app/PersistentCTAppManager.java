/*
 * Adds a local persistent store of managed apps on top of CTAppManager. scanInstalledApps checks
 * each given app against the device and syncs the store to match. loadManagedApps reads back
 * whatever the store currently holds.
 */
package com.baidu.android.crowdtestapi.app;

import com.baidu.android.collection_common.dataaccess.IPersistentManager;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersistentCTAppManager extends CTAppManager {
    private IPersistentManager<CTAppInfo> _persistentManager;
    
    @Inject
    public PersistentCTAppManager(IPackageManager packageManager, ICTAppInfoDataProvider appInfoDataProvider, ICTEnvironmentConfig config, 
            IPersistentManager<CTAppInfo> persistentManager) {
        super(packageManager, appInfoDataProvider, config);
        _persistentManager = persistentManager;
    }
    
    public List<CTAppInfo> loadManagedApps() {
        return _persistentManager.getAll();
    }
    
    /**
     * A null list gives an empty map. The map is keyed by CTAppInfo, so apps that are equal
     * collapse into one entry.
     */
    public Map<CTAppInfo, Boolean> scanInstalledApps(List<CTAppInfo> appList) {
        Map<CTAppInfo, Boolean> resultMap = new HashMap<CTAppInfo, Boolean>();
        
        if(appList != null) {
            for(CTAppInfo appInfo : appList) {
                if(isAppInstalled(appInfo)) {
                    resultMap.put(appInfo, true);
                    // Installed apps are inserted or updated, and uninstalled ones are deleted.
                    // Stored apps that are missing from appList are left untouched.
                    _persistentManager.insertOrUpdate(appInfo);
                } else {
                    resultMap.put(appInfo, false);
                    _persistentManager.delete(appInfo);
                }
            }
        }
        
        return resultMap;
    }
    
}
