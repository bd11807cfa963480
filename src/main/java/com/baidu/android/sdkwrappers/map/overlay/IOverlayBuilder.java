/*
 * Factory letting callers choose which BaseItemizedOverlay subclass is built for a map view.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.MapView;

public interface IOverlayBuilder<T extends BaseItemizedOverlay> {
	T build(Drawable defaultMarker, MapView mapView);
}
