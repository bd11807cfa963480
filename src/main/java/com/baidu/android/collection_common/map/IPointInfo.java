/*
 * Read-only description of a place: name, address, city and point.
 */
package com.baidu.android.collection_common.map;

import com.baidu.android.collection_common.location.IGeoPoint;

public interface IPointInfo {
	String getName();

	String getAddress();

	String getCityName();

	IGeoPoint getGeoPoint();
}
