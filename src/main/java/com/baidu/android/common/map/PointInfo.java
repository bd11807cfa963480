/*
 * Holds a map point's name, address, city and geo point, all set by the constructor. There are no
 * setters, so each getter returns exactly what was passed in, null included.
 */
package com.baidu.android.common.map;

import com.baidu.android.common.location.IGeoPoint;

public class PointInfo implements IPointInfo {
	private String _name, _address, _city;
	private IGeoPoint _point = null;

	public PointInfo(String name, String address, String city, IGeoPoint p) {
		_name = name;
		_address = address;
		_city = city;
		_point = p;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getAddress() {
		return _address;
	}

	@Override
	public String getCityName() {
		return _city;
	}

	@Override
	public IGeoPoint getGeoPoint() {
		return _point;
	}
}
