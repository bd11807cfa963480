/*
 * Describes one deployment environment: app ids, service host URLs, an API token and a production
 * flag; CTDIConfigModule binds the implementation.
 */
package com.baidu.android.crowdtestapi;

public interface ICTEnvironmentConfig {
    
    public static final String DI_KEY_CROWDTEST_KEY = "CrowdTest";
    
    int getAppId();
    
    int getStoreAppId();
    
    @Deprecated
    String getRWHostUrl();
    
    String getCrowdTestHostUrl();
    
    String getFileUploadHostUrl();
    
    String getLBSPoiHostUrl();
    
    String getLBSApiToken();
    
    boolean isProd();
}
