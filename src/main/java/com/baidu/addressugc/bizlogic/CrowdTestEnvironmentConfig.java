package com.baidu.addressugc.bizlogic;

import com.baidu.addressugc.AppConstants;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;

/**
 * The crowd-test environment: every host is the app's server (AppConstants.SERVER_URL, from the
 * "addressugc.server" setting).
 */
public class CrowdTestEnvironmentConfig implements ICTEnvironmentConfig {

    /**
     * This app's id on the crowd-test server.
     */
    private static final int APP_ID = 1;

    /**
     * The id under which the server's app store lists the apps of this app's tasks.
     */
    private static final int STORE_APP_ID = 2;

    @Override
    public int getAppId() {
        return APP_ID;
    }

    @Override
    public int getStoreAppId() {
        return STORE_APP_ID;
    }

    @Deprecated
    @Override
    public String getRWHostUrl() {
        return AppConstants.SERVER_URL;
    }

    @Override
    public String getCrowdTestHostUrl() {
        return AppConstants.SERVER_URL;
    }

    @Override
    public String getFileUploadHostUrl() {
        return AppConstants.SERVER_URL;
    }

    @Override
    public String getLBSPoiHostUrl() {
        return AppConstants.SERVER_URL;
    }

    /**
     * The app sends no LBS token: the server it talks to needs none.
     */
    @Override
    public String getLBSApiToken() {
        return "";
    }

    @Override
    public boolean isProd() {
        return AppConstants.isProd();
    }
}
