/*
 * Mutable ICity holding a numeric code and a name, both given at construction and replaceable
 * afterwards through setters.
 */
package com.baidu.android.collection_common.location;

public class CommonCity implements ICity {
	private static final long serialVersionUID = 1L;
	private int _cityCode;
	private String _cityName;
	
	public CommonCity(int cityCode, String cityName) {
		_cityCode = cityCode;
		_cityName = cityName;
	}

	/**
	 * Nothing ties code and name together; either can change alone.
	 */
	public void setCityCode(int cityCode) {
		_cityCode = cityCode;
	}
	
	public void setCityName(String cityName) {
		_cityName = cityName;
	}
	
	@Override
	public int getCityCode() {
		return _cityCode;
	}

	@Override
	public String getCityName() {
		return _cityName;
	}

}
