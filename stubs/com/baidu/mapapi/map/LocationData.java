// Stand-in for the Baidu Map SDK's LocationData (2.x): the fix MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
