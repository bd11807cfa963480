/*
 * Derives degree coordinates from microdegree integers; for example, a latitude E6 of 39915000
 * gives 39.915.
 */
package com.baidu.android.common.location;

public abstract class AbstractGeoPoint implements IGeoPoint {
	private static final long serialVersionUID = 1L;

	@Override
	public double getLatitude() {
		return (double) getLatitudeE6() / 1e6;
	}

	@Override
	public double getLongitude() {
		return (double) getLongitudeE6() / 1e6;
	}

}
