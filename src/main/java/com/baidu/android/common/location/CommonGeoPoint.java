/*
 * Concrete IGeoPoint stored as microdegree integers and built from either integers or degrees.
 */
package com.baidu.android.common.location;

public class CommonGeoPoint extends AbstractGeoPoint {
	private static final long serialVersionUID = 6898251435352288233L;

	private int _latitudeE6;
	private int _longitudeE6;

	public CommonGeoPoint(int latitudeE6, int longtitudeE6) {
		_latitudeE6 = latitudeE6;
		_longitudeE6 = longtitudeE6;
	}

	public CommonGeoPoint(double latitude, double longitude) {
		// Casting truncates toward zero, so 39.9150004 degrees becomes 39915000 and any precision
		// below a microdegree is lost.
		this((int) (latitude * 1e6), (int) (longitude * 1e6));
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
