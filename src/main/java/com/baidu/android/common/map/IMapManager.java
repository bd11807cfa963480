package com.baidu.android.common.map;

import com.baidu.android.common.ui.ICanFindViewById;

/**
 * MapManager manage all the MapViews that a service need to manage.
 */
public interface IMapManager<T extends IMapView>{
	/**
	 * Two ways to attach a view: look one up by index in the activity, or pass it in directly.
	 */
	void init();
	T bind(ICanFindViewById activity,int viewIndex);
	void bind(T view);
	void close();
	boolean isClosed();
}
