/*
 * Serializable read-only view of an address, from the province down to the street number.
 */
package com.baidu.android.common.location;

import java.io.Serializable;

public interface IAddress extends Serializable {

	String getProvince();

	String getStreetNumber();

	ICity getCity();

	String getDistrict();

	String getStreet();
}
