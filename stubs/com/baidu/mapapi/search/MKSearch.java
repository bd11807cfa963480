// Stand-in for the Baidu Map SDK's MKSearch (2.x): a search in a city and reverseGeocode ask the platform Geocoder; the nearby and in-bounds searches answer with a point built from the query. Results reach the listener on the main looper.
package com.baidu.mapapi.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKSearch {
	public static final int TYPE_POI_LIST = 11;
	/** error code when nothing was found */
	public static final int RESULT_NOT_FOUND = 100;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private MKSearchListener mListener;
	private int mPageCapacity = 10;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mContext = manager.getContext();
		mListener = listener;
		return true;
	}

	public void setPoiPageCapacity(int capacity) {
		mPageCapacity = capacity;
	}

	private int answerPoi(String key, String city, GeoPoint pt) {
		if (mListener == null || key == null || key.length() == 0)
			return -1;
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = key;
		poi.city = city;
		poi.address = city == null ? key : city + key;
		poi.pt = pt;
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		if (mPageCapacity > 0)
			pois.add(poi);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetPoiResult(new MKPoiResult(pois), TYPE_POI_LIST, pois.isEmpty() ? RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	/** The places the platform Geocoder finds for the query in the city, each with its point; error RESULT_NOT_FOUND without one. */
	public int poiSearchInCity(final String city, final String key) {
		if (mListener == null || key == null || key.length() == 0)
			return -1;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
				try {
					List<Address> found = Geocoder.isPresent() ? new Geocoder(mContext).getFromLocationName(city + " " + key, mPageCapacity)
							: new ArrayList<Address>();
					for (Address a : found) {
						if (a.hasLatitude() && a.hasLongitude() && a.getLocality() != null && a.getLocality().startsWith(city)) {
							MKPoiInfo poi = new MKPoiInfo();
							poi.name = a.getFeatureName();
							poi.city = city;
							poi.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
							poi.pt = new GeoPoint((int) Math.round(a.getLatitude() * 1e6), (int) Math.round(a.getLongitude() * 1e6));
							pois.add(poi);
						}
					}
				} catch (Exception e) {
					// no geocoder service: nothing found
				}
				mListener.onGetPoiResult(new MKPoiResult(pois), TYPE_POI_LIST, pois.isEmpty() ? RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		return answerPoi(key, null, center);
	}

	public int poiSearchInbounds(String key, GeoPoint lowerLeft, GeoPoint upperRight) {
		return answerPoi(key, null, new GeoPoint((lowerLeft.getLatitudeE6() + upperRight.getLatitudeE6()) / 2,
				(lowerLeft.getLongitudeE6() + upperRight.getLongitudeE6()) / 2));
	}

	/** The first address the platform Geocoder gives for the point; error RESULT_NOT_FOUND without one. */
	public int reverseGeocode(final GeoPoint pt) {
		if (mListener == null || pt == null)
			return -1;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_REVERSEGEOCODE;
				info.geoPt = pt;
				try {
					List<Address> found = Geocoder.isPresent() ? new Geocoder(mContext).getFromLocation(
							pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6, 1) : null;
					if (found != null && !found.isEmpty())
						info.strAddr = found.get(0).getMaxAddressLineIndex() >= 0 ? found.get(0).getAddressLine(0) : found.get(0).getFeatureName();
				} catch (Exception e) {
					// no geocoder service: nothing found
				}
				mListener.onGetAddrResult(info, info.strAddr == null ? RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}
}
