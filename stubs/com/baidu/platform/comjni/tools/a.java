// Stand-in for an obfuscated native tools class of the Baidu Map SDK (2.x) that DistanceUtil calls: great-circle distance in metres.
package com.baidu.platform.comjni.tools;

import com.baidu.platform.comapi.basestruct.c;

public class a {
	private static final double EARTH_RADIUS = 6378137;

	public static double a(c p1, c p2) {
		double lat1 = Math.toRadians(p1.b / 1e6), lat2 = Math.toRadians(p2.b / 1e6);
		double dLat = lat2 - lat1, dLon = Math.toRadians((p2.a - p1.a) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
