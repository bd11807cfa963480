/*
 * Plain IOverlayItem built from a point, a title, a snippet and a marker drawable; the constructor
 * stores each argument as given, nulls included, and the getters return them, with no setters to
 * replace them later.
 */
package com.baidu.android.collection_common.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection_common.location.IGeoPoint;

public class BasicOverlayItem implements IOverlayItem {
	private IGeoPoint _point;
	private String _title;
	private String _snippet;

	private Drawable _marker;

	@Override
	public IGeoPoint getGeoPoint() {
		return _point;
	}

	@Override
	public String getTitle() {
		return _title;
	}

	@Override
	public String getSnippet() {
		return _snippet;
	}

	@Override
	public Drawable getMarker() {
		return _marker;
	}

	public BasicOverlayItem(IGeoPoint point, String title, String snippet,
			Drawable marker) {
		_point = point;
		_title = title;
		_snippet = snippet;
		_marker = marker;
	}

}
