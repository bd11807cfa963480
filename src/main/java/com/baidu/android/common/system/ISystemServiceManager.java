/*
 * Declares system queries callers rely on: network, Wi-Fi and GPS state, main-process and
 * foreground checks, device info as string pairs, a display network type, and the telephony device
 * id.
 */
package com.baidu.android.common.system;

import android.app.Activity;

import java.util.Map;

public interface ISystemServiceManager {
	public boolean isWifiAvailable();

	public boolean isMainProcess();

	public boolean isNetworkAvailable();

	public boolean isWifiEnabled();

	public boolean isGPSEnabled();

	public Map<String, String> getDeviceInfo();

	boolean isBaseActivy(Activity activity);

	int getNetTypeForDisplay();

	public boolean isRunningForeground();

	public boolean isRunningForeground(String packageName);

	public boolean isRunningForeground(String packageName, String className);

	public String getTelephonyDeviceId();
}
