/*
 * Inflated list item view holding one item of any type T; setItem only stores the item and does
 * not touch the inflated layout, which stays as the constructor built it.
 */
package com.baidu.android.collection_common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GenericListItemView<T> extends InflateWrapper {
	private T _item;
	
	public T getItem() {
		return _item;
	}
	
	public void setItem(T item){
		_item = item;
	}
	
	public GenericListItemView(Context context, int resourceId) {
		super(context, resourceId);
	}

	public GenericListItemView(Context context, AttributeSet attrs, int resourceId) {
		super(context, attrs, resourceId);
	}
}
