/*
 * An event carrying one payload of type T alongside its source; the payload can be replaced later
 * through setItem.
 */
package com.baidu.android.collection_common.event;

import java.util.EventObject;

public class GenericEventObject<T> extends EventObject {

    private static final long serialVersionUID = 1L;

    T _item = null;

    public T getItem() {
        return _item;
    }

    public void setItem(T item) {
        this._item = item;
    }

    public GenericEventObject(Object source, T item) {
        super(source);
        this._item = item;
    }
}
