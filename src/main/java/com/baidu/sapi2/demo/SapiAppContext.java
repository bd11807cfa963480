/*
 * Holds one process-wide object around a private preference file, and saves and reads the chosen
 * runtime environment there as an int.
 */
package com.baidu.sapi2.demo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SAPI DEMO配置
 */
public class SapiAppContext {
    private static SapiAppContext sapiAppContext;

    private static final String KEY_ENVIRONMENT = "environment";

    // 每个应用都可以定义自己的cookie
    private SharedPreferences storage;

    private SapiAppContext(Context context) {
        storage = context.getSharedPreferences("sapi_demo_cookie", Context.MODE_PRIVATE);
    }

    public static SapiAppContext getInstance(Context context) {
        // The first caller's context opens the preference file. Later calls return that same
        // instance, whatever context they pass.
        if (sapiAppContext == null) {
            sapiAppContext = new SapiAppContext(context);
        }
        return sapiAppContext;
    }

    private boolean saveStore(String key, int value) {
        return storage.edit().putInt(key, value).commit();
    }

    private int getInt(String key, int defaultValue) {
        return storage.getInt(key, defaultValue);
    }

    /**
     * 设置环境
     */
    public void setEnvironment(int environment) {
        saveStore(KEY_ENVIRONMENT, environment);
    }

    /**
     * 获取环境
     */
    public int getEnvironment() {
        // When nothing has been saved, Integer.MAX_VALUE comes back. SapiApplication.getDomain
        // matches this to no domain ordinal, so it falls back to online.
        return getInt(KEY_ENVIRONMENT, Integer.MAX_VALUE);
    }

}
