/*
 * Adapter that shows UserNotice entries, each in its own NoticeListItemView; everything other than
 * creating that view comes from GenericAdapterWithGenericView.
 */
package com.baidu.addressugc.ui.listview.adapter;

import android.content.Context;

import com.baidu.addressugc.ui.listview.itemview.NoticeListItemView;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;
import com.baidu.android.crowdtestapi.model.UserNotice;

/**
 * 消息
 *
 */

public class NoticeAdapter extends GenericAdapterWithGenericView<UserNotice> {
	public NoticeAdapter(Context context) {
		super(context);
		// buildView uses the context passed to it, not the one given to this constructor, and
		// returns a new view on each call.
		this.setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<GenericListItemView<UserNotice>>() {
			
			@Override
			public GenericListItemView<UserNotice> buildView(Context context) {
				return new NoticeListItemView(context);
			}
		});
	}

}
