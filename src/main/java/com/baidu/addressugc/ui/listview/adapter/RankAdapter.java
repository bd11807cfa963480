/*
 * Adapter that renders RankInfo entries as RankListItemView rows, leaving the rest of the adapter
 * work to GenericAdapterWithGenericView.
 */
package com.baidu.addressugc.ui.listview.adapter;

import android.content.Context;

import com.baidu.addressugc.ui.listview.itemview.RankListItemView;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;
import com.baidu.android.crowdtestapi.model.RankInfo;

/**
 * 排行榜
 *
 */

public class RankAdapter extends GenericAdapterWithGenericView<RankInfo> {
	public RankAdapter(Context context) {
		super(context);
		// Every buildView call returns a new RankListItemView built from the context argument; no
		// view is cached or reused here.
		this.setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<GenericListItemView<RankInfo>>() {
			
			@Override
			public GenericListItemView<RankInfo> buildView(Context context) {
				return new RankListItemView(context);
			}
		});
	}

}
