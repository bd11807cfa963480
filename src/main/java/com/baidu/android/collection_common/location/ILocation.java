/*
 * Read-only view of one location fix: point, direction, accuracy radius, and a type told apart by
 * the constants below.
 */
package com.baidu.android.collection_common.location;

import java.io.Serializable;

public interface ILocation extends Serializable {
	/** 获取定位的方向 */
	float getDirection();
	/** 获取定位的精确度 */
	float getRadius();
	/** 获取定位类型 */
	int getType();
	/** 返回定位到的地点 */
	IGeoPoint getGeoPoint();
	
	/** LOCATION_TYPE: 用户网络定位 */
	public static final int LOCATION_TYPE_NON_GPS = 0;
	/** LOCATION_TYPE: 用户GPS定位 */
	public static final int LOCATION_TYPE_GPS = 1;
}
