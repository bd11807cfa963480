// Stand-in for the Baidu Map SDK's MapController (2.x): moves and zooms its MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.base.MapView2;

public class MapController {
	private MapView mMapView;
	/** The view's layer store, which layers such as PoiOverlay's bind to. */
	MapView2 a;

	MapController(MapView mapView) {
		mMapView = mapView;
		a = mapView.b_3;
	}

	Context getContext() {
		return mMapView.getContext();
	}

	public int setZoom(int zoomLevel) {
		mMapView.moveTo(null, zoomLevel, false);
		return (int) mMapView.getZoomLevel();
	}

	public void setCenter(GeoPoint point) {
		mMapView.moveTo(point, -1, false);
	}

	public void animateTo(GeoPoint point) {
		animateTo(point, null);
	}

	/** Moves at once; the listener hears the animation finish, then the message is sent. */
	public void animateTo(GeoPoint point, Message message) {
		mMapView.moveTo(point, -1, true);
		if (message != null)
			message.sendToTarget();
	}

	public void enableClick(boolean enable) {
		mMapView.setClickEnabled(enable);
	}
}
