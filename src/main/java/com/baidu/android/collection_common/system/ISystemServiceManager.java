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
     * @param activityName
     *            应用A退出，则应用B被激活，如果这两个应用此时处于同一任务，则isRunningForeground(packageName)方法会返回true，
     *            程序逻辑会仍然认为应用B处于前台运行状态；而该方法则会返回false，认为应用B并未处于前台运行状态。
     *            这在程序启动是，想要知道应用程序是否真正运行在前台十分有用。
     * @return 如果指定应用程序处于前台运行状态，且前台运行的Activity与activityName相匹配，则返回true；否则返回false
     */
    boolean isRunningForeground(String packageName, String activityName);
    
    boolean isNetworkAvailable();
    
    boolean isWifiAvailable();
    
    boolean isWifiEnabled();
    
    Map<String, String> getDeviceInfo();
    
    boolean isMainProcess();
    
    boolean isBaseActivy(Activity activity);
    
    /**
     * Returns an int code. This interface declares no constants for its values.
     */
    int getNetTypeForDisplay();
    
    boolean isGPSEnabled();
    
    String getTelephonyDeviceId();
}
