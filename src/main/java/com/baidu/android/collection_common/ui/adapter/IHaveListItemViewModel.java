/*
 * View that can hold and return the list item it displays.
 */
package com.baidu.android.collection_common.ui.adapter;

public interface IHaveListItemViewModel<TItem extends IListItemData> {
	void setItem(TItem item);
	TItem getItem();
}
