/*
 * Holds the four IPointInfo values passed to its constructor and returns each unchanged from its
 * getter; with no setters, they cannot be replaced after construction.
 */
package com.baidu.android.collection_common.map;

import com.baidu.android.collection_common.location.IGeoPoint;

public class PointInfo implements IPointInfo {
	private IGeoPoint _point = null;
	private String _name;
	private String _address;
	private String _city;

	public PointInfo(String name, String address, String city, IGeoPoint point) {
		_name = name;
		_address = address;
		_city = city;
		_point = point;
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
