// Stand-in for the Baidu Map SDK's ItemizedOverlay (2.x): a list of items the MapView draws and hands taps to.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable mDefaultMarker;
	private MapView mMapView;
	private List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(Item item) {
		mItems.add(item);
		mMapView.refresh();
	}

	public boolean removeItem(Item item) {
		boolean removed = mItems.remove(item);
		mMapView.refresh();
		return removed;
	}

	public boolean removeAll() {
		mItems.clear();
		mMapView.refresh();
		return true;
	}

	public Item getItem(int i) {
		return mItems.get(i);
	}

	int size() {
		return mItems.size();
	}

	Drawable markerOf(int i) {
		Drawable marker = mItems.get(i).getMarker();
		return marker != null ? marker : mDefaultMarker;
	}

	protected boolean onTap(int i) {
		return false;
	}
}
