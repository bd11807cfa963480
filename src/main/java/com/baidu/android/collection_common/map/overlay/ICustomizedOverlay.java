/*
 * Contract for a changeable set of map overlay items, with event sources for additions and
 * removals and a single tap listener setter; CustomizedOverlay implements it.
 */
package com.baidu.android.collection_common.map.overlay;

import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventSource;

import java.util.List;

public interface ICustomizedOverlay {
	List<IOverlayItem> getItems();

	/**
	 * Implementation class should fire the event.
	 * 
	 * @param item
	 */
	void addItem(IOverlayItem item);

	void removeItem(IOverlayItem item);

	void tapItem(IOverlayItem item);

	void clear();

	IEventSource<GenericEventObject<IOverlayItem>> onItemRemove();

	IEventSource<GenericEventObject<IOverlayItem>> onItemAdd();

	void setOverlayItemOnTapListener(OverlayItemOnTapListener listener);
}
