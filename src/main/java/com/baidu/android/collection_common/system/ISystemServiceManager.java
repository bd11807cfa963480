/*
 * Contract for queries about the device and the running app. It reports whether this app or a
 * named package is in the foreground, optionally requiring a matching versionName. It also covers
 * network, Wi-Fi and GPS state and device information as string pairs. Further members report
 * whether the current process is the main one and return a telephony device id.
 */
package com.baidu.android.collection_common.system;

import android.app.Activity;

import java.util.Map;

/**
 * 系统服务管理工具
 * 
 */
public interface ISystemServiceManager {
    /**
     * 判断当前程序是否处于前台运行状态
     * 
     * @return 如果应用程序处于前台运行状态，则返回true；否则返回false
     */
    boolean isRunningForeground();
    
    /**
     * 判断指定应用程序信息的应用程序是否处于前台运行状态
     * 
     * @param packageName
     *            应用程序的名称
     * @return 如果指定应用程序处于前台运行状态，则返回true；否则返回false
     */
    boolean isRunningForeground(String packageName);
    
    /**
     * 判断指定应用程序信息的应用程序是否处于前台运行状态
     * 
     * @param packageName
     *            应用程序的名称
     * @param packageVersion
     *            应用程序的版本名（versionName）；为空时不比较版本
     * @return 如果指定应用程序处于前台运行状态，且其版本名与packageVersion相同（packageVersion为空时不比较），则返回true；否则返回false
     */
    boolean isRunningForeground(String packageName, String packageVersion);
    
    boolean isNetworkAvailable();
    
    boolean isWifiAvailable();
    
    boolean isWifiEnabled();
    
    Map<String, String> getDeviceInfo();
    
    boolean isMainProcess();
    
    boolean isBaseActivy(Activity activity);
    
    int getNetTypeForDisplay();
    
    boolean isGPSEnabled();
    
    String getTelephonyDeviceId();
}
