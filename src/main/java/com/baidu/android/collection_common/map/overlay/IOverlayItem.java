/*
 * One map marker: its point, title, snippet text and marker drawable.
 */
package com.baidu.android.collection_common.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection_common.location.IGeoPoint;

public interface IOverlayItem {
	IGeoPoint getGeoPoint();

	String getTitle();

	String getSnippet();

	Drawable getMarker();
}
