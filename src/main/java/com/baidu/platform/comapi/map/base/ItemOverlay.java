/*
 * Keeps a Java list of overlay items and mirrors add, update, remove and clear into a native layer
 * through MapView2, using the layer id that initLayer stores in mLayerID. While mLayerID is 0,
 * only the list changes. refreshItems re-adds every listed item, so calling it after initLayer
 * pushes items that were collected earlier. Subclasses override prepareItem to attach extra data
 * before each item's bundle is built.
 */
package com.baidu.platform.comapi.map.base;

import android.os.Bundle;

import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemOverlay extends Overlay {
	private static final String TAG = "m";
	protected String layerName;
	protected MapView2 mapView;
	protected List<OverlayItem2> items;

	protected ItemOverlay(MapView2 mapView) {
		if (mapView == null) {
			throw new IllegalArgumentException(
					"when you create a overlay, you must provide a map view, it can not be null");
		}
		this.mapView = mapView;
		items = new ArrayList<OverlayItem2>();
	}

	protected OverlayItem2 getItem(int i) {
		if (i < 0 || i >= items.size()) {
			return null;
		}
		return items.get(i);
	}

	public void initLayer() {
		mLayerID = mapView.addLayer(layerName);
	}

	protected void prepareItem(OverlayItem2 item, boolean toUpdate) {
		return;
	}

	protected boolean addItem(OverlayItem2 item) {
		if (item == null) {
			throw new IllegalArgumentException(
					"when you add an overlay item, it can not be null");
		}

		// contains relies on equals, so adding the same item again throws instead of creating a
		// second native entry.
		if (items.contains(item)) {
			throw new IllegalStateException(
					"the overlay item have been added, you can not add it again");
		}

		if (mLayerID != 0) {
			// The id is the item's hashCode as a decimal string, set before prepareItem and
			// toBundle run.
			item.id = Integer.toString(item.hashCode());
			//在添加节点之前根据具体的ItemOverlay进行预处理
			prepareItem(item, false);
			Bundle data = item.toBundle(new Bundle());
			// layer_addr tells the native side which layer the item belongs to.
			data.putInt("layer_addr", mLayerID);
			mapView.addOverlayItem(data);
		}
		// The item is listed even when no native layer exists yet, so a later refreshItems can
		// send it.
		items.add(item);
		return true;
	}

	protected boolean updateItem(OverlayItem2 item) {
		if (item == null) {
			throw new IllegalArgumentException(
					"when you update an overlay item, it can not be null");
		}

		if (items.contains(item) == false) {
			throw new IllegalStateException(
					"the overlay item have not been added, you can not update it.");
		}

		if (mLayerID != 0) {
			//在更新节点之前根据具体的ItemOverlay进行预处理
			prepareItem(item, true);
			Bundle data = item.toBundle(new Bundle());
			data.putInt("layer_addr", mLayerID);
			// Unlike addItem, this does not reassign item.id, so the native side sees the id given
			// at add time.
			mapView.updateOverlayItem(data);
		}
		return true;
	}

	protected boolean removeItem(OverlayItem2 item) {
		if (item == null) {
			throw new IllegalArgumentException(
					"when you remove an overlay item, it can not be null");
		}

		if (items.contains(item) == false) {
			throw new IllegalStateException(
					"the overlay item have not been added, you can not remove it.");
		}

		if (mLayerID != 0) {
			Bundle data = item.toRemoveBundle(new Bundle());
			data.putInt("layer_addr", mLayerID);
			mapView.removeOverlayItem(data);
		}
		// The item is taken off the list whether or not the native removal ran.
		items.remove(item);
		return true;
	}

	public void refreshItems() {
		// The copy is needed because addItem reads and appends to items. Without clearing, each
		// addItem would throw IllegalStateException, and iterating items while adding would throw
		// ConcurrentModificationException.
		List<OverlayItem2> temp = new ArrayList<OverlayItem2>();

		for( OverlayItem2 item : items ){
			temp.add(item);
		}

		items.clear();

		for( OverlayItem2 item : temp ){
			addItem(item);
		}		
	}

	protected List<? extends OverlayItem2> getItems() {
		return items;
	}

	protected int getItemCount() {
		return items.size();
	}

	protected void clearItems() {
		if (mLayerID == 0) {
			items.clear();
			return;
		}

		items.clear();
		mapView.clearLayer(mLayerID);
	}
}
