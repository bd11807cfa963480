/*
 * Shared base type for this package's item overlays: a plain ItemizedOverlay of OverlayItem that
 * only forwards its constructor arguments.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

public class BaseItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	public BaseItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}
}
