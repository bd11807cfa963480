package com.baidu.addressugc.bizlogic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.addressugc.model.City;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.collection_common.util.LogHelper;

/**
 * The app's settings. The channels come from the package (the application's meta-data); the
 * user's settings from the config store.
 */
public class AppSettings {

    private static final String META_SUB_CHANNEL = "SUB_CHANNEL";
    private static final String META_PERSONAL_CHANNEL = "PERSONAL_CHANNEL";
    private static final String KEY_LATEST_CITY = "latest_city_code";
    private static final String KEY_SATELLITE_VIEW = "satellite_view_enabled";
    /**
     * Beijing: the city used until another is chosen.
     */
    private static final int DEFAULT_CITY_CODE = 131;

    private IConfigManager _configManager;
    private CityManager _cityManager;

    public AppSettings(IConfigManager configManager, CityManager cityManager) {
        _configManager = configManager;
        _cityManager = cityManager;
    }

    /**
     * The label statistics events carry: the channel the package was built for.
     */
    public static String getSubChannel() {
        return getMetaData(META_SUB_CHANNEL);
    }

    /**
     * The token of the user whose personal channel the package came from; empty if none.
     */
    public static String getPersonalChannel() {
        return getMetaData(META_PERSONAL_CHANNEL);
    }

    private static String getMetaData(String key) {
        Context context = DI.getInstance(Context.class);
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.log(e);
        }
        return "";
    }

    /**
     * The city chosen last, or the default city.
     */
    public City getLatestCity() {
        City city = null;
        if (_configManager.isSet(KEY_LATEST_CITY)) {
            try {
                city = _cityManager.getCityByCode(Integer.parseInt(_configManager
                        .getValue(KEY_LATEST_CITY)));
            } catch (NumberFormatException e) {
                LogHelper.log(e);
            }
        }
        return city != null ? city : _cityManager.getCityByCode(DEFAULT_CITY_CODE);
    }

    public boolean getSatelliteViewEnabled() {
        return "true".equals(_configManager.getValue(KEY_SATELLITE_VIEW));
    }
}
