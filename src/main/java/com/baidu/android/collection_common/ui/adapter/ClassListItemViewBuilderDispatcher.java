/*
 * Picks a list item view builder by class. A subclass maps each item to a builder class, and
 * getViewBuilder creates a new instance of that class through its public no-argument constructor,
 * returning null when there is no class.
 */
package com.baidu.android.collection_common.ui.adapter;

import java.lang.reflect.Constructor;

import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.util.LogHelper;

public abstract class ClassListItemViewBuilderDispatcher implements
		IListItemViewBuilderDispatcher {
	public abstract Class<? extends IListItemViewBuilder> getViewBuilderClass(IListItemData item);
	public IListItemViewBuilder getViewBuilder(IListItemData item) {
		Class<?> viewClass = getViewBuilderClass(item);
		if (viewClass == null) {
			return null;
		}
		
		IListItemViewBuilder result = null;
		
		// Any reflection or cast failure, such as a missing public no-argument constructor, is
		// logged, and the method then returns null.
		try {
			Constructor<?> constructor = viewClass.getConstructor();
			result = (IListItemViewBuilder) constructor.newInstance();
		} catch (Exception e) {
			LogHelper.log(e);
		} 
		
		return result;		
	}
}
