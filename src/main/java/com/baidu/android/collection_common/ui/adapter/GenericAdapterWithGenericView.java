/*
 * Adapter whose rows are GenericListItemView instances that hold their own item. Binding stores
 * the model on the view and attaches one shared click listener, which reads the model back from
 * the clicked view and passes it to triggerClickItem.
 */
package com.baidu.android.collection_common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.android.collection_common.ui.layout.GenericListItemView;

public class GenericAdapterWithGenericView<TItem> extends
		GenericAdapter<TItem, GenericListItemView<TItem>> {

	public GenericAdapterWithGenericView(Context context) {
		super(context);
	}
	
	@Override
	protected void modifyListItemView(TItem model,
			GenericListItemView<TItem> view, int position) {
		view.setItem(model);
		view.setOnClickListener(_itemOnClickListener);
	}


	/**
	 * One listener serves every row because it reads the model from the clicked view, so rows need
	 * no listener of their own.
	 */
	private View.OnClickListener _itemOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (v instanceof GenericListItemView) {
				GenericListItemView<TItem> view = (GenericListItemView<TItem>)v;
				                                                        
				TItem model = view.getItem();
				
				triggerClickItem(model);
			}
		}
	};
}
