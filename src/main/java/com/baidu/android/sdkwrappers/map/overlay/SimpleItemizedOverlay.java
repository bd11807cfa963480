/*
 * Item overlay with no extra state, adding helpers to clear it and to add an item from a point,
 * title and snippet; its Builder creates it through IOverlayBuilder.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class SimpleItemizedOverlay extends BaseItemizedOverlay {
	public static class Builder implements IOverlayBuilder<SimpleItemizedOverlay> {
		public SimpleItemizedOverlay build(Drawable defaultMarker, MapView mapView) {
			return new SimpleItemizedOverlay(defaultMarker, mapView);
		}
	}
	
	public SimpleItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}
	
	/**
	 * Returns whatever the inherited removeAll reports.
	 */
	public boolean clear() {
		return super.removeAll();
	}
	
	public void addItem(GeoPoint geoPoint, String title, String snippet) {
		super.addItem(new OverlayItem(geoPoint, title, snippet));
	}
}
