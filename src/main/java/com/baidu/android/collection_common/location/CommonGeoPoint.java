/*
 * Stores a point as latitude and longitude in millionths of a degree.
 */
package com.baidu.android.collection_common.location;

public class CommonGeoPoint extends AbstractGeoPoint {
	private static final long serialVersionUID = 6898251435352288233L;
	private int _latitudeE6;
	private int _longitudeE6;
	
	public CommonGeoPoint(int latitudeE6, int longitudeE6) {
		_latitudeE6 = latitudeE6;
		_longitudeE6 = longitudeE6;
	}
	
	public CommonGeoPoint(double latitude, double longitude) {
		// The int cast truncates toward zero: 39.9160009 gives 39916000, and -0.0000015 gives -1.
		this((int)(latitude*1E6), (int)(longitude*1E6));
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
