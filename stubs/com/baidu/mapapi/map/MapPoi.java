// Stand-in for the Baidu Map SDK's MapPoi (2.x): a labelled point of the base map.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
