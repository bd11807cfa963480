/*
 * Adapter for search results given as IPointInfo points, each drawn by a SearchResultListItemView.
 * It only chooses the row view class and leaves storing and showing the items to
 * GenericAdapterWithGenericView.
 */
package com.baidu.addressugc.ui.listview.adapter;

import android.content.Context;

import com.baidu.addressugc.ui.listview.itemview.SearchResultListItemView;
import com.baidu.android.collection_common.map.IPointInfo;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

/**
 * @功能作用: 定义搜索结果的Adapter
 */
public class SearchResultAdapter extends GenericAdapterWithGenericView<IPointInfo> {
    public SearchResultAdapter(Context context) {
        super(context);
        // The builder keeps no state, so each buildView call yields an independent view bound to
        // the given context.
        setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<GenericListItemView<IPointInfo>>() {
            @Override
            public GenericListItemView<IPointInfo> buildView(Context context) {
                return new SearchResultListItemView(context);
            }
        });
    }
}
