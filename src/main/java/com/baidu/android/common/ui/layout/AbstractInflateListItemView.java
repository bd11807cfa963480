/*
 * Holds the data item that an inflated list row view currently shows. Adapter code binds a model
 * through the IHaveListItemViewModel getter and setter, while InflateWrapper supplies the inflated
 * layout.
 */
package com.baidu.android.common.ui.layout;

import android.content.Context;

import com.baidu.android.common.ui.adapter.IHaveListItemViewModel;
import com.baidu.android.common.ui.adapter.IListItemData;

public abstract class AbstractInflateListItemView<TItem extends IListItemData>
        extends
            InflateWrapper
        implements IHaveListItemViewModel<TItem> {

    /**
     * Null until setItem is called; the setter stores the reference as given.
     */
    private TItem _item;

    public AbstractInflateListItemView(Context context, int inflateResourceId) {
        super(context, inflateResourceId);
    }

    @Override
    public void setItem(TItem model) {
        this._item = model;
    }

    @Override
    public TItem getItem() {
        return this._item;
    }
}
