// Stand-in for the Baidu Map SDK's Projection (2.x): screen pixels to points and back, linear around the map centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** Millionths of a degree per pixel: the world is 256 pixels wide at zoom 0. */
	private double e6PerPixel() {
		return 360e6 / (256 * Math.pow(2, mMapView.getZoomLevel()));
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mMapView.getMapCenter();
		double k = e6PerPixel();
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) * k),
				(int) Math.round(c.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) * k));
	}

	public Point toPixels(GeoPoint p, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint c = mMapView.getMapCenter();
		double k = e6PerPixel();
		out.x = (int) Math.round(mMapView.getWidth() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) / k);
		out.y = (int) Math.round(mMapView.getHeight() / 2.0 - (p.getLatitudeE6() - c.getLatitudeE6()) / k);
		return out;
	}
}
