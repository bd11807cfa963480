// Stand-in for the Baidu Location SDK's LocationClient: takes fixes from the platform's LocationManager (last known first), looks up address and nearby places with the platform Geocoder when asked, and hands BDLocation to its listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final LocationListener mPlatformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null)
			mOption = option;
	}

	private LocationManager manager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	private List<String> providers(boolean enabledOnly) {
		List<String> wanted = new ArrayList<String>();
		if (mOption.openGps && mOption.mode != LocationClientOption.LocationMode.Battery_Saving)
			wanted.add(LocationManager.GPS_PROVIDER);
		if (mOption.mode != LocationClientOption.LocationMode.Device_Sensors)
			wanted.add(LocationManager.NETWORK_PROVIDER);
		List<String> usable = new ArrayList<String>();
		LocationManager lm = manager();
		for (String p : wanted) {
			if (lm != null && lm.getAllProviders().contains(p) && (!enabledOnly || lm.isProviderEnabled(p)))
				usable.add(p);
		}
		return usable;
	}

	/** Listens to the wanted providers, disabled ones too (fixes come once turned on); with none enabled (or no permission) the listeners hear TypeCriteriaException. */
	public void start() {
		if (mStarted)
			return;
		mStarted = true;
		Location last = null;
		try {
			LocationManager lm = manager();
			List<String> providers = providers(true);
			for (String p : providers(false)) {
				lm.requestLocationUpdates(p, Math.max(mOption.scanSpan, 1000), 0, mPlatformListener, Looper.getMainLooper());
				Location known = providers.contains(p) ? lm.getLastKnownLocation(p) : null;
				if (known != null && (last == null || known.getTime() > last.getTime()))
					last = known;
			}
			if (providers.isEmpty())
				failLater(BDLocation.TypeCriteriaException);
		} catch (SecurityException e) {
			failLater(BDLocation.TypeCriteriaException);
		}
		if (last != null) {
			final Location fix = last;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	/** Hands the newest known fix of the usable providers to the listeners again. */
	public void requestLocation() {
		// Hands on a cached platform fix synchronously, inside this call. The real client starts a
		// new fix and answers later through its listeners.
		Location last = null;
		try {
			for (String p : providers(true)) {
				Location known = manager().getLastKnownLocation(p);
				if (known != null && (last == null || known.getTime() > last.getTime()))
					last = known;
			}
		} catch (SecurityException e) {
			// no permission: nothing to hand on
		}
		if (last != null)
			deliver(last);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
		LocationManager lm = manager();
		if (lm != null)
			lm.removeUpdates(mPlatformListener);
	}

	private void failLater(final int type) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation l = new BDLocation();
				l.locType = type;
				notifyListeners(l);
			}
		});
	}

	private void deliver(Location fix) {
		if (!mStarted || (!mOption.enableSimulateGps && fix.isFromMockProvider()))
			return;
		BDLocation l = new BDLocation();
		l.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		// Latitude and longitude stay in the platform's WGS84 coordinates. The real client
		// converts its fixes to the coordinate type named in its option.
		l.latitude = fix.getLatitude();
		l.longitude = fix.getLongitude();
		l.direction = fix.getBearing();
		l.radius = fix.getAccuracy();
		if (mOption.needAddress || mOption.needPoiList)
			describe(l);
		if (mOption.scanSpan < 1000)
			stop();
		notifyListeners(l);
	}

	/** Address from the first Geocoder answer; places from the answers that name a feature. */
	private void describe(BDLocation l) {
		List<Address> found = null;
		try {
			if (Geocoder.isPresent())
				found = new Geocoder(mContext).getFromLocation(l.latitude, l.longitude, mOption.needPoiList ? 10 : 1);
		} catch (Exception e) {
			// no geocoder service: no address
		}
		if (found == null)
			return;
		if (mOption.needAddress && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
			Address a = found.get(0);
			l.addrStr = a.getAddressLine(0);
			l.province = a.getAdminArea();
			l.city = a.getLocality();
			l.district = a.getSubLocality();
			l.street = a.getThoroughfare();
			l.streetNumber = a.getSubThoroughfare();
		}
		// Places here are only the Geocoder's answers that carry a feature name. The real client
		// takes its nearby places from its own service.
		if (mOption.needPoiList) {
			l.poiList = new ArrayList<Poi>();
			for (int i = 0; i < found.size(); i++) {
				Address a = found.get(i);
				if (a.getFeatureName() != null)
					l.poiList.add(new Poi(a.hasLatitude() && a.hasLongitude()
							? Math.round(a.getLatitude() * 1e6) + "_" + Math.round(a.getLongitude() * 1e6) : String.valueOf(i),
							a.getFeatureName(), 1.0 / (i + 1)));
			}
		}
	}

	private void notifyListeners(BDLocation l) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners))
			listener.onReceiveLocation(l);
	}
}
