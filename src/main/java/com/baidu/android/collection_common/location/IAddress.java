package com.baidu.android.collection_common.location;

import java.io.Serializable;

public interface IAddress extends Serializable {
	/**
	 * Get name of the province.
	 * @return the name of the province.
	 */
	String getProvince();
	/**
	 * Get the city.
	 * @return the city.
	 */
	ICity getCity();
	/**
	 * Get name of the district.
	 * @return the name of the district.
	 */
	String getDistrict();
	
	/**
	 * Get name of the street.
	 * @return the name of the street.
	 */
	String getStreet();
	
	/**
	 * Returned as text like the other parts. In CommonAddress it may be null until set.
	 */
	String getStreetNumber();
}
