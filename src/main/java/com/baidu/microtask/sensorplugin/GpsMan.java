/*
 * Keeps one GPS listener for the plug-in. mainStart() registers for updates every second on the
 * main looper, and mainStop() removes them. Each fix is written as a tab-separated "[GPS]" line
 * through FileManagement. Both the settings check and the toast read AppContext.mThis, so a screen
 * must have set it before they run.
 */
package com.baidu.microtask.sensorplugin;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Keeps GPS on while the plug-in is open (MainActivity's onCreate to onDestroy) and logs each fix
 * into the running session beside the sensor lines.
 */
public class GpsMan implements LocationListener {
	private static GpsMan mThis = null;
	private LocationManager mLocationManager = null;
	private boolean mNeedToast = false;

	/**
	 * Created lazily on first call, and the same instance is returned afterwards.
	 */
	public static GpsMan getInstance() {
		if (mThis == null)
			mThis = new GpsMan();
		return mThis;
	}

	public static boolean isGpsSettingOpen() {
		// The result is false when the service is unavailable or the GPS provider is off.
		LocationManager lm = (LocationManager) AppContext.mThis.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void mainStart() {
		mLocationManager = (LocationManager) AppContext.mThis.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Updates arrive at most about once per second, with no minimum distance. A failure
			// here is only logged, and no fixes arrive.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
		} catch (Exception e) {
			Log.d("GpsMan", e.toString());
		}
	}

	public void mainStop() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			// Clearing the manager makes a second mainStop() do nothing.
			mLocationManager = null;
		}
	}

	public void setNeedToast(boolean needToast) {
		mNeedToast = needToast;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Written only while a session records, like the sensor lines.
		FileManagement.getInstance().write("[GPS]\t" + location.getTime() + "\t" + location.getLatitude() + "\t"
				+ location.getLongitude() + "\t" + location.getAltitude() + "\t" + location.getSpeed() + "\t"
				+ location.getBearing() + "\t" + location.getAccuracy() + "\t\n");
	}

	@Override
	public void onProviderDisabled(String provider) {
		// The user is warned only when a caller has turned toasts on; otherwise losing GPS passes
		// silently.
		if (mNeedToast) {
			Toast.makeText(AppContext.mThis, "GPS已关闭，请开启GPS", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
