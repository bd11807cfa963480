package com.baidu.android.common.location;

import java.io.Serializable;

/**
 * Serializable location fix: a geo point plus direction, radius and a type, with constants for GPS
 * and non-GPS.
 */
public interface ILocation extends Serializable {

	public static final int LOCATION_TYPE_NON_GPS = 0;
	public static final int LOCATION_TYPE_GPS = 1;

	// 方向
	float getDirection();

	// 半径
	float getRadius();

	// 方式
	int getType();

	IGeoPoint getGeoPoint();
}
