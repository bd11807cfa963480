// Stand-in for the Baidu Map SDK's MKOLSearchRecord (2.x): a city that has an offline package.
package com.baidu.mapapi.map;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
}
