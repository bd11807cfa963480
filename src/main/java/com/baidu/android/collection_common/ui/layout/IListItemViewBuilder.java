/*
 * Contract for objects that create list item views from a Context, name a view category, and
 * accept a dispatcher for ListItemViewEventObject events.
 */
package com.baidu.android.collection_common.ui.layout;

import android.content.Context;
import android.view.View;

import com.baidu.android.collection_common.event.IEventDispatcher;

public interface IListItemViewBuilder{
	View getView(Context context);
	
	String getViewCategory();
	
	void setUIEventDispatcher(IEventDispatcher<ListItemViewEventObject> dispatcher);
}
