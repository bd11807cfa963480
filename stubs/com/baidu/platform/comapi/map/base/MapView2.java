// Stand-in for the Baidu Map SDK's base map view (2.x) behind a MapView: numbered layers holding the items' bundles (keyed by "id") in place of native drawing.
package com.baidu.platform.comapi.map.base;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapView2 {
	private final SparseArray<Map<String, Bundle>> mLayers = new SparseArray<Map<String, Bundle>>();
	private int mNextLayer = 1;

	public int addLayer(String name) {
		int id = mNextLayer++;
		mLayers.put(id, new LinkedHashMap<String, Bundle>());
		return id;
	}

	/** Adds a layer; the name given to the layer that PoiOverlay binds. */
	public int a(String name) {
		return addLayer(name);
	}

	public void addOverlayItem(Bundle data) {
		Map<String, Bundle> layer = mLayers.get(data.getInt("layer_addr"));
		if (layer != null)
			layer.put(data.getString("id"), data);
	}

	public void updateOverlayItem(Bundle data) {
		addOverlayItem(data);
	}

	public void removeOverlayItem(Bundle data) {
		Map<String, Bundle> layer = mLayers.get(data.getInt("layer_addr"));
		if (layer != null)
			layer.remove(data.getString("id"));
	}

	public void clearLayer(int layerId) {
		Map<String, Bundle> layer = mLayers.get(layerId);
		if (layer != null)
			layer.clear();
	}
}
