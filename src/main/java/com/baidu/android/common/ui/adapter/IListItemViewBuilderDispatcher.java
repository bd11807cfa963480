/*
 * Maps a list item to the builder that makes its view.
 */
package com.baidu.android.common.ui.adapter;

import com.baidu.android.common.ui.layout.IListItemViewBuilder;

public interface IListItemViewBuilderDispatcher {
    IListItemViewBuilder getViewBuilder(IListItemData model);
}
