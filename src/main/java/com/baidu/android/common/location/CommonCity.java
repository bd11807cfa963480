/*
 * Mutable ICity holding an integer city code and a name; both are set in the constructor and can
 * be replaced through the setters.
 */
package com.baidu.android.common.location;

public class CommonCity implements ICity {

	private static final long serialVersionUID = 1L;
	private int _cityCode;
	private String _cityName;

	public CommonCity(int code, String name) {
		this._cityCode = code;
		this._cityName = name;
	}

	public void setCityCode(int value) {
		_cityCode = value;
	}

	public void setCityName(String value) {
		_cityName = value;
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
