package com.baidu.android.sdkwrappers.galaxy;

import com.baidu.android.collection_common.pushnotification.IUniqueDeviceIDProvider;
import com.baidu.android.collection_common.system.IConfigManager;
import com.google.inject.Inject;

import java.util.UUID;

/**
 * Stands in for the device-ID (CUID) SDK: the ID is made once on this device and kept in the
 * app's settings, so it stays the same across starts.
 */
public class BaiduCUIDProvider implements IUniqueDeviceIDProvider {
    private static final String KEY_CUID = "cuid";

    private IConfigManager _configManager;

    @Inject
    public BaiduCUIDProvider(IConfigManager configManager) {
        _configManager = configManager;
    }

    @Override
    public String getDeviceID() {
        String cuid = _configManager.getValue(KEY_CUID);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            _configManager.setValue(KEY_CUID, cuid);
            _configManager.commit();
        }
        return cuid;
    }
}
