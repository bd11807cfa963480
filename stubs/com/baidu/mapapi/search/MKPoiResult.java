// Stand-in for the Baidu Map SDK's MKPoiResult (2.x): the points a POI search found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private ArrayList<MKPoiInfo> mPois;

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		mPois = pois;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return mPois;
	}
}
