/*
 * Adapts the SDK GeoPoint to IGeoPoint by copying its coordinates as E6 integers (degrees times
 * one million, so 39.9 becomes 39900000) and converts any IGeoPoint back into an SDK GeoPoint.
 */
package com.baidu.android.sdkwrappers.map;

import com.baidu.android.collection_common.location.AbstractGeoPoint;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * implementation of IGeoPoint with BMapApi GeoPoint
 * <br><br>
 * using:
 * <br>  GeoPoint pt = GeoPointWrapper.toBDGeoPoint(something);
 * 
 * @see IGeoPoint
 * @see com.baidu.platform.comapi.basestruct.GeoPoint
 * 
 */
public class GeoPointWrapper extends AbstractGeoPoint implements IGeoPoint {

	private static final long serialVersionUID = 1L;

	private int _latitudeE6 = 0;
	private int _longitudeE6 = 0;
	
	public GeoPointWrapper(GeoPoint gp) {
		// A null point leaves both coordinates at 0.
		if (gp != null) {
			_latitudeE6 = gp.getLatitudeE6();
			_longitudeE6 = gp.getLongitudeE6();
		}
	}

	public static com.baidu.platform.comapi.basestruct.GeoPoint toBDGeoPoint(IGeoPoint p) {
		// A null input gives null out, so callers such as animateTo and setCenter then hand null
		// to the SDK.
		if (p != null)
			return new com.baidu.platform.comapi.basestruct.GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());

		return null;
	}

	@Override
	public int getLatitudeE6() {
		return _latitudeE6;
	}

	@Override
	public int getLongitudeE6() {
		return _longitudeE6;
	}
}
