/*
 * Resolves a list item view builder from the DI container, using a key taken from the item. When
 * no binding matches, it falls back to a builder that inflates a plain default view from a layout
 * resource id.
 */
package com.baidu.android.collection_common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.IHaveViewBinding;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.DefaultListItemView;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.ConfigurationException;

public class DIListItemViewBuilderDispatcher implements
		IListItemViewBuilderDispatcher {
	/**
	 * -1 means no default layout, so a failed lookup returns null instead of a fallback builder.
	 */
	private int _defaultViewResId = -1;
	public DIListItemViewBuilderDispatcher(int defaultViewResId) {
		this._defaultViewResId = defaultViewResId;
	}
	@Override
	public IListItemViewBuilder getViewBuilder(IListItemData item) {
		if (item == null) {
			return null;
		}
		
		try {
			return DI.getInstance(IListItemViewBuilder.class, getDIKey(item));
		} catch (ConfigurationException ce) {
			LogHelper.log(ce);
			
			if (this._defaultViewResId != -1) {
				// The fallback builder reports the category "Default", so adapters that key view
				// reuse on category can recycle these views among themselves.
				return new AbstractListItemViewBuilder(){
					@Override
					public View getView(Context context) {
						return new DefaultListItemView(context, _defaultViewResId);
					}
					@Override
					public String getViewCategory() {
						return "Default";
					}
				};
			}
			return null;
		}
	}
	
	/**
	 * The key is the item's own view binding name when the item declares one, otherwise its
	 * class's fully qualified name; for example, an item of class a.b.Row is looked up under
	 * "a.b.Row".
	 */
	protected String getDIKey(IListItemData item) {
		if (item instanceof IHaveViewBinding) {
			return ((IHaveViewBinding)item).getViewBinding();
		}
		
		return item.getClass().getName();
	}
}
