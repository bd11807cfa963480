package com.baidu.android.collection_common.location;

import java.io.Serializable;

public interface IGeoPoint extends Serializable {
	/**
	 * Get the latitude multiplied by 1E6.
	 */
	int getLatitudeE6();
	/**
	 * In degrees; AbstractGeoPoint derives it as getLatitudeE6()/1e6.
	 */
	double getLatitude();
	
	/**
	 * Get the longitude multiplied by 1E6.
	 */
	int getLongitudeE6();
	double getLongitude();
}
