// Stand-in for an obfuscated helper class of the Baidu Map SDK (2.x) that PoiOverlay calls: c(list) describes a POI list.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class c {
	/** One line a point: "name address (latE6,lonE6)". */
	public static String c(ArrayList<MKPoiInfo> pois) {
		StringBuilder sb = new StringBuilder();
		for (MKPoiInfo poi : pois) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(poi.name).append(' ').append(poi.address);
			if (poi.pt != null)
				sb.append(" (").append(poi.pt.getLatitudeE6()).append(',').append(poi.pt.getLongitudeE6()).append(')');
		}
		return sb.toString();
	}
}
