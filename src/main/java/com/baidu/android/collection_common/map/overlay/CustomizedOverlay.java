/*
 * Keeps an ordered list of overlay items and announces changes through two event ports. Adding
 * appends the item and then fires the add event; removing fires the remove event and then takes
 * the item out. clear removes items one by one from a copy, so each item raises its own remove
 * event. Taps go to one optional listener.
 */
package com.baidu.android.collection_common.map.overlay;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CustomizedOverlay implements ICustomizedOverlay {
	/**
	 * Vector synchronizes each list call, keeps insertion order and allows duplicates.
	 */
	private List<IOverlayItem> _items = new Vector<IOverlayItem>();

	private IEventPort<GenericEventObject<IOverlayItem>> _onItemAdd = new EventPort<GenericEventObject<IOverlayItem>>();
	private IEventPort<GenericEventObject<IOverlayItem>> _onItemRemove = new EventPort<GenericEventObject<IOverlayItem>>();

	private OverlayItemOnTapListener _onTapListener = null;

	@Override
	public List<IOverlayItem> getItems() {
		// A new list is returned, so callers may change it without touching the overlay.
		List<IOverlayItem> result = new ArrayList<IOverlayItem>(_items.size());
		result.addAll(_items);
		return result;
	}

	@Override
	public void addItem(IOverlayItem item) {
		_items.add(item);

		_onItemAdd.fireEvent(new GenericEventObject<IOverlayItem>(this, item));
	}

	@Override
	public void removeItem(IOverlayItem item) {		
		_onItemRemove.fireEvent(new GenericEventObject<IOverlayItem>(this, item));
		
		// Vector.remove drops only the first equal entry; the event above fires even when the item
		// is absent.
		_items.remove(item);
	}

	@Override
	public IEventSource<GenericEventObject<IOverlayItem>> onItemRemove() {
		return _onItemRemove.getEventSource();
	}
	
	@Override
	public void tapItem(IOverlayItem item) {
		// Without a listener the tap is ignored; the listener's boolean result is discarded.
		if (_onTapListener != null) {
			_onTapListener.onTap(item);
		}
	}

	@Override
	public void clear() {
		// iterate over a copy, removeItem modifies _items
		for (IOverlayItem item : getItems()) {
			removeItem(item);
		}
	}

	@Override
	public void setOverlayItemOnTapListener(OverlayItemOnTapListener listener) {
		_onTapListener = listener;
	}

	@Override
	public IEventSource<GenericEventObject<IOverlayItem>> onItemAdd() {
		return _onItemAdd.getEventSource();
	}
}
