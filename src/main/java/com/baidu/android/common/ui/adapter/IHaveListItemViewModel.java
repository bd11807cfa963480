/*
 * A view that holds a typed list item model.
 */
package com.baidu.android.common.ui.adapter;

public interface IHaveListItemViewModel<TItem extends IListItemData> {
    TItem getItem();
    
    void setItem(TItem item);
}
