/*
 * Serializable point exposed both as microdegree integers and as degrees.
 */
package com.baidu.android.common.location;

import java.io.Serializable;

public interface IGeoPoint extends Serializable {
	int getLatitudeE6();

	int getLongitudeE6();

	double getLatitude();

	double getLongitude();
}
