/*
 * A GenericListItemView whose item type is fixed to IListItemData, for list items that need
 * nothing beyond an inflated layout and a stored item.
 */
package com.baidu.android.collection_common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

public class DefaultListItemView extends GenericListItemView<IListItemData> {
	
	public DefaultListItemView(Context context, int resourceId){
		super(context, resourceId);
	}
	
	public DefaultListItemView(Context context, AttributeSet attrs, int resourceId){
		super(context, attrs, resourceId);
	}
}
