package com.baidu.android.collection_common.location;

import java.io.Serializable;

/**
 * Represent a city with code and name.
 *
 */
public interface ICity extends Serializable {
	/**
	 * Get the code of a city.
	 */
	int getCityCode();
	/**
	 * CommonCity does not keep code and name consistent with each other.
	 */
	String getCityName();
}
