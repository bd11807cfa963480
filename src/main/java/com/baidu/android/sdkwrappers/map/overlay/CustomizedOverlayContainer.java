/*
 * Merges the items of several ICustomizedOverlay sources into one ComplexItemizedOverlay keyed by
 * source. Each IOverlayItem is copied into a new SDK OverlayItem by mapItem, and the forward and
 * reverse maps link the two so removals and taps can be translated in both directions. The
 * container listens to each source's add and remove events to keep the combined overlay in step,
 * and routes taps back to the source that owns the tapped item. reset discards all state and
 * builds a fresh combined overlay, so getOverlay returns a different object after each reset.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.map.overlay.ICustomizedOverlay;
import com.baidu.android.collection_common.map.overlay.ICustomizedOverlayContainer;
import com.baidu.android.collection_common.map.overlay.IOverlayItem;
import com.baidu.android.sdkwrappers.map.GeoPointWrapper;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomizedOverlayContainer implements ICustomizedOverlayContainer {
	/**
	 * Source item to its SDK copy; _reverseMap holds the same pairs inverted, and mapItem and
	 * unmapItem keep both in step.
	 */
	private Map<IOverlayItem, OverlayItem> _forwardMap = new HashMap<IOverlayItem, OverlayItem>();
	private Map<OverlayItem, IOverlayItem> _reverseMap = new HashMap<OverlayItem, IOverlayItem>();
	private List<ICustomizedOverlay> _overlayList = new ArrayList<ICustomizedOverlay>();
	private ComplexItemizedOverlay<ICustomizedOverlay> _complexOverlay = null;
	private MapView _view;
	
	public ComplexItemizedOverlay<ICustomizedOverlay> getOverlay() { return _complexOverlay; }
	
	private OverlayItemOnTapListener _complexOverlayOnTapListener = new OverlayItemOnTapListener() {

		// Finds the source item behind the tapped copy and hands it to the first registered
		// overlay whose items contain it; always returns false.
		public boolean onTap(OverlayItem item) {
			if (_reverseMap.containsKey(item)) {
				IOverlayItem whichItem = _reverseMap.get(item);

				for (ICustomizedOverlay overlay : _overlayList) {
					if (overlay.getItems().contains(whichItem)) {
						overlay.tapItem(whichItem);
						break;
					}
				}
			}
			return false;
		}
		
	};
	
	private IEventListener<GenericEventObject<IOverlayItem>> _onItemAddListener = 
		new IEventListener<GenericEventObject<IOverlayItem>>() {
			public void processEvent(GenericEventObject<IOverlayItem> e) {
				// The event source is cast to ICustomizedOverlay and used as the key, so the event
				// has to be raised with the overlay itself as source.
				_complexOverlay.addItem((ICustomizedOverlay)e.getSource(), mapItem(e.getItem()));
			}
	};
	
	private IEventListener<GenericEventObject<IOverlayItem>> _onItemRemoveListener = 
		new IEventListener<GenericEventObject<IOverlayItem>>() {
			public void processEvent(GenericEventObject<IOverlayItem> e) {
				// The SDK copy is looked up and removed before unmapItem drops the mapping,
				// because afterwards it could no longer be found.
				_complexOverlay.removeItem(_forwardMap.get(e.getItem()));
				unmapItem(e.getItem());
			}
	};
	
	public CustomizedOverlayContainer(MapView view) {
		_view = view;
		reset();
	}
	
	/**
	 * Listeners come off the old sources first, because the list is replaced below and those
	 * sources would otherwise keep feeding events into the new state.
	 */
	public void reset() {
		for (ICustomizedOverlay overlay : _overlayList) {
			overlay.onItemAdd().removeEventListener(_onItemAddListener);
			overlay.onItemRemove().removeEventListener(_onItemRemoveListener);
		}
		_forwardMap = new HashMap<IOverlayItem, OverlayItem>();
		_reverseMap = new HashMap<OverlayItem, IOverlayItem>();
		_overlayList = new ArrayList<ICustomizedOverlay>();
		_complexOverlay = new ComplexItemizedOverlay<ICustomizedOverlay>(_view);
		_complexOverlay.setOverlayItemOnTapListener(_complexOverlayOnTapListener);
	}
	
	public void add(ICustomizedOverlay customizedOverlay) {
		customizedOverlay.onItemAdd().addEventListener(_onItemAddListener);
		customizedOverlay.onItemRemove().addEventListener(_onItemRemoveListener);
		_overlayList.add(customizedOverlay);
		for (IOverlayItem item : customizedOverlay.getItems()) {
			_complexOverlay.addItem(customizedOverlay, mapItem(item));
		}
	}
	
	private OverlayItem mapItem(IOverlayItem item) {
		OverlayItem mappedItem = new OverlayItem(GeoPointWrapper.toBDGeoPoint(item.getGeoPoint()), item.getTitle(), item.getSnippet());
		mappedItem.setMarker(item.getMarker());
		_forwardMap.put(item, mappedItem);
		_reverseMap.put(mappedItem, item);
		return mappedItem;
	}
	
	private void unmapItem(IOverlayItem item) {
		if (_forwardMap.containsKey(item)) {
			OverlayItem mappedItem = _forwardMap.get(item);
			_forwardMap.remove(item);
			_reverseMap.remove(mappedItem);
		}
	}
	
	public void remove(ICustomizedOverlay customizedOverlay) {
		customizedOverlay.onItemAdd().removeEventListener(_onItemAddListener);
		customizedOverlay.onItemRemove().removeEventListener(_onItemRemoveListener);
		for (IOverlayItem item : customizedOverlay.getItems()) {
			unmapItem(item);
		}
		// Mappings are dropped item by item, then every copy filed under this source leaves the
		// combined overlay in one call.
		_complexOverlay.removeItems(customizedOverlay);
		_overlayList.remove(customizedOverlay);
	}
}
