/*
 * Chooses which list item view builder should render a given item.
 */
package com.baidu.android.collection_common.ui.adapter;

import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;

public interface IListItemViewBuilderDispatcher {
	IListItemViewBuilder getViewBuilder(IListItemData item);
}
