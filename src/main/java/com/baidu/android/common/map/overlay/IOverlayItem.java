/*
 * A marker shown on a map: its position, title, snippet text and marker drawable.
 */
package com.baidu.android.common.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.android.common.location.IGeoPoint;

public interface IOverlayItem {
	IGeoPoint getGeoPoint();

	String getTitle();

	String getSnippet();

	Drawable getMarker();
}
