/*
 * Keeps a list of overlay items and announces each addition and removal through two event ports,
 * whose sources subscribers obtain from onItemAdd and onItemRemove. Taps passed to tapItem go to a
 * single listener, and are ignored when none is set. Items live in a synchronized Vector. getItems
 * returns an ArrayList copy, so callers may iterate it while the overlay changes. clear goes
 * through removeItem, so subscribers get one remove event per item.
 */
package com.baidu.android.common.map.overlay;

import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventPort;
import com.baidu.android.common.event.IEventSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CustomizedOverlay implements ICustomizedOverlay {
	private List<IOverlayItem> _items = new Vector<IOverlayItem>();
	private IEventPort<GenericEventObject<IOverlayItem>> _onItemAdd = new EventPort<GenericEventObject<IOverlayItem>>();
	private IEventPort<GenericEventObject<IOverlayItem>> _onItemRemove = new EventPort<GenericEventObject<IOverlayItem>>();
	private OverlayItemOnTapListener _onTapListener = null;

	@Override
	public List<IOverlayItem> getItems() {
		List<IOverlayItem> rtn = new ArrayList<IOverlayItem>(_items.size());
		rtn.addAll(_items);
		return rtn;
	}

	@Override
	public void addItem(IOverlayItem item) {
		_items.add(item);
		_onItemAdd.fireEvent(new GenericEventObject<IOverlayItem>(this, item));
	}

	@Override
	public void removeItem(IOverlayItem item) {
		// The remove event fires before the item leaves the list, so a listener can still find the
		// item through getItems.
		_onItemRemove.fireEvent(new GenericEventObject<IOverlayItem>(this, item));
		_items.remove(item);
	}

	@Override
	public void tapItem(IOverlayItem item) {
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
	public IEventSource<GenericEventObject<IOverlayItem>> onItemAdd() {
		return _onItemAdd.getEventSource();
	}

	@Override
	public IEventSource<GenericEventObject<IOverlayItem>> onItemRemove() {
		return _onItemRemove.getEventSource();
	}

	@Override
	public void setOverlayItemOnTapListener(OverlayItemOnTapListener listener) {
		_onTapListener = listener;
	}
}
