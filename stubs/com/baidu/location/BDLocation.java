// Stand-in for the Baidu Location SDK's BDLocation: a fix, or the reason there is none (the type codes are this stand-in's own).
package com.baidu.location;

import java.util.List;

public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;
	public static final int TypeServerError = 4;
	public static final int TypeNetWorkException = 5;
	public static final int TypeCriteriaException = 6;

	int locType;
	double latitude;
	double longitude;
	float direction;
	float radius;
	String addrStr;
	String province;
	String city;
	String cityCode;
	String district;
	String street;
	String streetNumber;
	List<Poi> poiList;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}

	public float getDirection() {
		return direction;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	/** The platform Geocoder knows no city codes: null. */
	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
