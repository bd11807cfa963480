// Stand-in for the Baidu Map SDK's MyLocationOverlay (2.x): keeps the fix the MapView draws as a dot.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private MapView mMapView;
	private boolean mCompass = false;
	LocationData data;

	public MyLocationOverlay(MapView mapView) {
		mMapView = mapView;
	}

	public void enableCompass() {
		mCompass = true;
	}

	boolean isCompassEnabled() {
		return mCompass;
	}

	public void setData(LocationData locationData) {
		data = locationData;
		mMapView.refresh();
	}
}
