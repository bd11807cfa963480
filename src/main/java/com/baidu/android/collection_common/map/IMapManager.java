/*
 * Sets up and closes a map and binds a T view, given directly or by id.
 */
package com.baidu.android.collection_common.map;

import com.baidu.android.collection_common.ui.ICanFindViewById;

public interface IMapManager<T extends IMapView> {
    void init();

    boolean isClosed();

    void close();

    void bind(T mapView);

    T bind(ICanFindViewById parent,int viewId);
}
