// Stand-in for an obfuscated item overlay class of the Baidu Map SDK (2.x) that GraphicsOverlay extends: a list of n items in a layer of the map; c_3 names the layer.
package com.baidu.platform.comapi.map.base;

import android.os.Bundle;

import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;

public class m extends Overlay {
	protected String c_3;
	private final MapView2 mMap;
	private final List<n> mItems = new ArrayList<n>();

	public m(MapView2 map) {
		mMap = map;
	}

	/** Prepares an item before it is added (update false) or updated (update true). */
	protected void a(n item, boolean update) {
	}

	/** Adds the item with an id of its own. */
	protected void a(n item) {
		if (mLayerID == 0)
			mLayerID = mMap.addLayer(c_3);
		item.i = Integer.toString(item.hashCode());
		a(item, false);
		mItems.add(item);
		Bundle data = item.a(new Bundle());
		data.putInt("layer_addr", mLayerID);
		mMap.addOverlayItem(data);
	}

	protected n a(int index) {
		return mItems.get(index);
	}

	protected void c(n item) {
		if (mItems.remove(item)) {
			Bundle data = item.b(new Bundle());
			data.putInt("layer_addr", mLayerID);
			mMap.removeOverlayItem(data);
		}
	}

	protected List<n> f() {
		return new ArrayList<n>(mItems);
	}

	protected int g() {
		return mItems.size();
	}

	protected void h() {
		mItems.clear();
		if (mLayerID != 0)
			mMap.clearLayer(mLayerID);
	}
}
