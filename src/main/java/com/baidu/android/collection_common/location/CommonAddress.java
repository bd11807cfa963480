/*
 * Mutable address bean: each getter returns what its setter last stored, or null if it was never
 * set. The city is kept as the ICity reference passed in, so later changes to that object show
 * through getCity().
 */
package com.baidu.android.collection_common.location;

public class CommonAddress implements IAddress {
	private static final long serialVersionUID = 1L;
	private String _district;
	private String _street;
	private String _streetNumber;
	private String _province;
	/**
	 * Holds the city's code and name together, unlike the plain string fields.
	 */
	private ICity _city;
	
	@Override
	public String getProvince() {
		return _province;
	}
	
	public void setProvince(String province) {
		_province = province;
	}
	
	@Override
	public String getStreetNumber() {
		return _streetNumber;
	}
	
	public void setStreetNumber(String streetNumber) {
		_streetNumber = streetNumber;
	}
	
	@Override
	public ICity getCity() {
		return _city;
	}

	@Override
	public String getDistrict() {
		return _district;
	}

	@Override
	public String getStreet() {
		return _street;
	}
	
	public void setCity(ICity city) {
		_city = city;
	}
	
	public void setDistrict(String district) {
		_district = district;
	}
	
	public void setStreet(String street) {
		_street = street;
	}
}
