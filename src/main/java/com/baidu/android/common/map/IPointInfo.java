/*
 * Read-only description of a map point: name, address, city and coordinates.
 */
package com.baidu.android.common.map;

import com.baidu.android.common.location.IGeoPoint;

public interface IPointInfo {
    String getName();

    String getAddress();

    String getCityName();

    IGeoPoint getGeoPoint();
}
