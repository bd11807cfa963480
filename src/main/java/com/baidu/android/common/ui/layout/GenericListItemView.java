/*
 * Row view base that inflates a layout resource through InflateWrapper and keeps one item of any
 * type alongside it, set and read by the code binding data to the row.
 */
package com.baidu.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GenericListItemView<T> extends InflateWrapper {

    /**
     * Null until setItem is called; nothing here checks the value.
     */
    private T _item;

    public GenericListItemView(Context context, AttributeSet attrs, int inflateResourceId) {
        super(context, attrs, inflateResourceId);
    }

    public GenericListItemView(Context context, int inflateResourceId) {
        super(context, inflateResourceId);
    }

    public T getItem() {
        return _item;
    }

    public void setItem(T item) {
        this._item = item;
    }
}
