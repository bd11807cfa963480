/*
 * List adapter for offline city entries. In its constructor it installs a builder that creates an
 * OfflineCityListItemView for each row. The builder passes the image-button click listener stored
 * in this adapter to every view it creates.
 */
package com.baidu.addressugc.ui.listview.adapter;

import android.content.Context;

import com.baidu.addressugc.ui.listview.itemview.v2.OfflineCityListItemView;
import com.baidu.addressugc.ui.listview.model.OfflineCityInfo;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

public class OfflineCityAdapter extends
		GenericAdapterWithGenericView<OfflineCityInfo> {
	/**
	 * Read each time a row view is built; views built before a later set call keep the listener
	 * they were given.
	 */
	private OfflineCityListItemView.ListItemBtnImageOnClickListener _listItemBtnImageOnClickListener = null;

	public OfflineCityAdapter(Context context) {
		super(context);
		// Must run in the constructor so the generic adapter can create row views before any data
		// is shown.
		setListItemViewBuilder(createListItemViewBuilder());
	}

	private GenericAdapter.IListItemViewBuilder<GenericListItemView<OfflineCityInfo>> createListItemViewBuilder() {
		return new GenericAdapter.IListItemViewBuilder<GenericListItemView<OfflineCityInfo>>() {

			@Override
			public GenericListItemView<OfflineCityInfo> buildView(Context context) {
				OfflineCityListItemView theView = new OfflineCityListItemView(context);
				// A null listener is allowed; the item view checks for null before calling it.
				theView.setListItemBtnImageOnClickListener(_listItemBtnImageOnClickListener); 
				return theView;
			}
		};
	}

	public void setListItemBtnImageOnClickListener(
			OfflineCityListItemView.ListItemBtnImageOnClickListener listener) {
		_listItemBtnImageOnClickListener = listener;
	}
}
