/*
 * Item overlay that also files its items under caller-chosen keys, so all items of one key can be
 * fetched or removed together. Every add goes both into the key's list in _itemMap and into the
 * inherited overlay, and removals update both. Taps can be sent to an OverlayItemOnTapListener
 * instead of the default handling.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ComplexItemizedOverlay<T> extends BaseItemizedOverlay {
	/**
	 * Per-key item lists, created on demand as Vectors; an item appears under each key it was
	 * added with.
	 */
	private Map<T, List<OverlayItem>> _itemMap;
	private OverlayItemOnTapListener _onTapListener = null;

	public static class Builder<T> implements IOverlayBuilder<ComplexItemizedOverlay<T>> {
		public ComplexItemizedOverlay<T> build(Drawable defaultMarker, MapView mapView) {
			return new ComplexItemizedOverlay<T>(defaultMarker, mapView);
		}
	}
	
	public ComplexItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		_itemMap = new HashMap<T, List<OverlayItem>>();
	}
	
	public ComplexItemizedOverlay(MapView mapView) {
		super(null, mapView);
		_itemMap = new HashMap<T, List<OverlayItem>>();
	}
	
	/**
	 * Returns the key's list, first creating and storing an empty Vector when the key is absent or
	 * mapped to null, so callers can add to the result directly.
	 */
	private List<OverlayItem> prepareItemsForKey(T key) {
		List<OverlayItem> items = null;
		if (_itemMap.containsKey(key)) {
			items = _itemMap.get(key);
		}
		
		if (items == null) {
			items = new Vector<OverlayItem>();
			_itemMap.put(key, items);
		}
		
		return items;
	}
	
	public void addItem(T key, OverlayItem item) {
		prepareItemsForKey(key).add(item);
		super.addItem(item);
	}
	
	public void addItems(T key, List<OverlayItem> items) {
		List<OverlayItem> itemsForKey = prepareItemsForKey(key);
		itemsForKey.addAll(items);
		for (OverlayItem item : items) {
			super.addItem(item);
		}
	}
	
	public List<OverlayItem> getItems(T key) {
		List<OverlayItem> items = null;
		if (_itemMap.containsKey(key)) {
			items = _itemMap.get(key);
		}
		return items;
	}
	
	/**
	 * Item is stripped from the key lists only when the inherited overlay reports it removed; on
	 * false the key lists are left as they were.
	 */
	public boolean removeItem(OverlayItem item) {
		boolean result = super.removeItem(item);
		
		if (result) {
			for (T key : _itemMap.keySet()) {
				List<OverlayItem> list = _itemMap.get(key);
				if (list != null) {
					list.remove(item);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * An unknown key gives true; otherwise false if any item did not come off the overlay, though
	 * the key is dropped either way.
	 */
	public boolean removeItems(T key) {
		boolean result = true;
		
		if (_itemMap.containsKey(key)) {
			List<OverlayItem> list = _itemMap.get(key);
			if (list != null) {
				for (OverlayItem item : list) {
					if (!super.removeItem(item)) result = false;
				}
			}
			
			_itemMap.remove(key);
		}
		
		return result;
	}
	
	public boolean clear() {
		_itemMap.clear();
		return super.removeAll();
	}
	
	public void setOverlayItemOnTapListener(OverlayItemOnTapListener listener) {
		_onTapListener = listener;
	}

	/**
	 * With a listener set, the tapped index is resolved to its item and the listener's answer is
	 * returned; without one, default tap handling runs.
	 */
	protected boolean onTap(int i) {
		if (_onTapListener != null) {
			OverlayItem item = super.getItem(i);
			return _onTapListener.onTap(item);
		} else {
			return super.onTap(i);
		}
	}
}
