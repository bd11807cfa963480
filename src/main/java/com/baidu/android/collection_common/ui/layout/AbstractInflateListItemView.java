/*
 * Base for list item views that inflate a layout resource and also hold one list item model of
 * type TItem through the IHaveListItemViewModel methods; setItem only stores the model and does
 * not touch the inflated layout.
 */
package com.baidu.android.collection_common.ui.layout;

import android.content.Context;

import com.baidu.android.collection_common.ui.adapter.IHaveListItemViewModel;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

public abstract class AbstractInflateListItemView<TItem extends IListItemData>  
	extends InflateWrapper
	implements IHaveListItemViewModel<TItem>{

	
	public AbstractInflateListItemView(Context context, int resourceId) {
		super(context, resourceId);
	}
	
	private TItem _item;
	
	@Override
	public void setItem(TItem item){
		_item = item;
	}
	
	@Override
	public TItem getItem(){
		return _item;
	}
}
