// Stand-in for an obfuscated coordinate helper of the Baidu Map SDK (2.x) that Geometry, Graphic and DistanceUtil call. This stand-in's map works in plain degrees, so points and radii pass unchanged.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class e {
	/** A radius in metres around the point, in map units. */
	public static int a(GeoPoint center, int radius) {
		return radius;
	}

	/** The point in map coordinates. */
	public static GeoPoint b(GeoPoint pt) {
		return pt == null ? null : new GeoPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
	}
}
