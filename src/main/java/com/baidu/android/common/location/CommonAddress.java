/*
 * Mutable address bean implementing IAddress, with a getter and a setter for each field. The
 * no-argument constructor leaves every field null, so callers fill in only what they have.
 */
package com.baidu.android.common.location;

public class CommonAddress implements IAddress {
	private static final long serialVersionUID = 1L;

	private String _province;

	@Override
	public String getProvince() {
		return _province;
	}

	public void setProvince(String value) {
		_province = value;
	}

	private String _streetNumber;

	@Override
	public String getStreetNumber() {
		return _streetNumber;
	}

	public void setStreetNumber(String value) {
		_streetNumber = value;
	}

	/**
	 * The city is held as an ICity, so its code and name travel together with the address.
	 */
	private ICity _city;

	@Override
	public ICity getCity() {
		return _city;
	}

	private String _district;

	@Override
	public String getDistrict() {
		return _district;
	}

	private String _street;

	@Override
	public String getStreet() {
		return _street;
	}

	public CommonAddress() {

	}

	public void setCity(ICity value) {
		_city = value;
	}

	public void setDistrict(String value) {
		_district = value;
	}

	public void setStreet(String value) {
		_street = value;
	}
}
