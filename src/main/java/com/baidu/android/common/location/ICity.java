/*
 * Serializable city identified by an integer code and a name.
 */
package com.baidu.android.common.location;

import java.io.Serializable;

public interface ICity extends Serializable {

	int getCityCode();

	String getCityName();
}
