// Stand-in for the Baidu Map SDK's MKAddrInfo (2.x): the address MKSearch.reverseGeocode found for a point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public static final int MK_REVERSEGEOCODE = 1;

	public int type;
	public String strAddr;
	public GeoPoint geoPt;
}
