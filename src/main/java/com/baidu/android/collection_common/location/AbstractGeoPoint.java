/*
 * Derives degree values from the E6 integers that subclasses supply; 39916000 becomes 39.916.
 */
package com.baidu.android.collection_common.location;

public abstract class AbstractGeoPoint implements IGeoPoint {
	private static final long serialVersionUID = 1L;

	@Override
	public double getLatitude() {
		return getLatitudeE6()/1e6;
	}

	@Override
	public double getLongitude() {
		return getLongitudeE6()/1e6;
	}
}
