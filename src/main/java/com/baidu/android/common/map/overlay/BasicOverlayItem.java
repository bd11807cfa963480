/*
 * Plain overlay item holding a point, title, snippet and marker drawable given to the constructor;
 * the getters return them as given, with no checks or conversion.
 */
package com.baidu.android.common.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.android.common.location.IGeoPoint;

public class BasicOverlayItem implements IOverlayItem {
    private IGeoPoint _point;
    private String _title, _snippet;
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

    /**
     * Any argument may be null; it is stored as is and later returned as is.
     */
    public BasicOverlayItem(IGeoPoint point, String title, String snippet, Drawable marker) {
        _point = point;
        _title = title;
        _snippet = snippet;
        _marker = marker;
    }
}
