package com.baidu.microtask.sensorplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * Starts, stops and aborts one collection run: the FileManagement session and the services that
 * feed it.
 */
public class collectMan {
	private static final int MSG_RES = 2;
	private static collectMan mThis = null;
	private Handler mHandler = null;

	public static collectMan getInstance() {
		if (mThis == null)
			mThis = new collectMan();
		return mThis;
	}

	/**
	 * Returns "ok" once the run has started, else the message to show.
	 */
	public String startCollect(String nameCn, String nameEn, Handler handler) {
		if (!GpsMan.isGpsSettingOpen()) {
			return "GPS设置需要开启";
		}
		WifiManager wifi = (WifiManager) AppContext.mThis.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null || !(wifi.isWifiEnabled() || wifi.isScanAlwaysAvailable())) {
			return "Wifi扫描需要开启";
		}
		if (FileManagement.getInstance().checkSDCondition() != 0) {
			return "SD卡读写异常，任务失败！";
		}
		mHandler = handler;
		FileManagement.getInstance().startRecordSession(nameCn, nameEn);
		AppContext.mThis.startService(new Intent(AppContext.mThis, CollectService.class));
		AppContext.mThis.startService(new Intent(AppContext.mThis, PredictService.class));
		GpsMan.getInstance().setNeedToast(true);
		return "ok";
	}

	public void stopCollect() {
		stopServices();
		FileManagement.getInstance().stopRecordSession();
	}

	public void abortCollect() {
		stopServices();
		FileManagement.getInstance().abortRecordSession();
	}

	/**
	 * The session can no longer be written: the run is aborted and its screen told.
	 */
	public void informAbortCollect() {
		abortCollect();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_RES);
		}
	}

	private void stopServices() {
		GpsMan.getInstance().setNeedToast(false);
		AppContext.mThis.stopService(new Intent(AppContext.mThis, CollectService.class));
		AppContext.mThis.stopService(new Intent(AppContext.mThis, PredictService.class));
	}
}
