/*
 * Contract for a changeable set of overlay items that publishes add and remove events and forwards
 * taps to one listener. Implementations decide the ordering and when the events fire.
 */
package com.baidu.android.common.map.overlay;

import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventSource;

import java.util.List;

public interface ICustomizedOverlay {
	List<IOverlayItem> getItems();

	void addItem(IOverlayItem item);

	void removeItem(IOverlayItem item);
	
	void tapItem(IOverlayItem item);

	void clear();

	IEventSource<GenericEventObject<IOverlayItem>> onItemAdd();

	IEventSource<GenericEventObject<IOverlayItem>> onItemRemove();
	
	void setOverlayItemOnTapListener(OverlayItemOnTapListener listener);
}
