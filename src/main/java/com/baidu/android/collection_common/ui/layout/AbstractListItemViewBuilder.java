/*
 * Base for list item view builders that leaves view creation to subclasses and keeps the UI event
 * dispatcher given to setUIEventDispatcher, so subclasses can fetch it with getUIEventDispatcher
 * while building views.
 */
package com.baidu.android.collection_common.ui.layout;

import android.content.Context;
import android.view.View;

import com.baidu.android.collection_common.event.IEventDispatcher;

public abstract class AbstractListItemViewBuilder implements IListItemViewBuilder {

	@Override
	public abstract View getView(Context context);
	
	private IEventDispatcher<ListItemViewEventObject> _dispatcher;
	
	@Override
	public void setUIEventDispatcher(IEventDispatcher<ListItemViewEventObject> dispatcher){
		_dispatcher = dispatcher;
	}
	
	/**
	 * Returns null until setUIEventDispatcher has been called.
	 */
	protected IEventDispatcher<ListItemViewEventObject> getUIEventDispatcher(){
		return  _dispatcher;
	}
}
