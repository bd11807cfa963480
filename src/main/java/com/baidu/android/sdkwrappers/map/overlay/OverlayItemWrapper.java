/*
 * SDK OverlayItem that also satisfies IOverlayItem, converting the generic geo point to the SDK
 * type when built and back when read.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.map.overlay.IOverlayItem;
import com.baidu.android.sdkwrappers.map.GeoPointWrapper;
import com.baidu.mapapi.map.OverlayItem;

public class OverlayItemWrapper extends OverlayItem implements IOverlayItem {
	public OverlayItemWrapper(IGeoPoint geoPoint,
			String title, String snippet) {
		super(GeoPointWrapper.toBDGeoPoint(geoPoint), title, snippet);
	}
	
	public OverlayItemWrapper(IGeoPoint geoPoint,
			String title, String snippet, Drawable marker) {
		this(geoPoint, title, snippet);
		super.setMarker(marker);
	}
	
	/**
	 * Wraps the stored SDK point in a new GeoPointWrapper on every call.
	 */
	public IGeoPoint getGeoPoint() {
		return new GeoPointWrapper(getPoint());
	}
}
