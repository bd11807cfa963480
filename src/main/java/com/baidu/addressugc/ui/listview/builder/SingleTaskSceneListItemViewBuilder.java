/*
 * Variant of the default task scene builder whose rows run setIconTag after the base binding, so
 * the corner tag is shown by start time or IconTag action. Its category string is the inner view
 * class name.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.view.View;

import com.baidu.addressugc.ui.listview.model.AbstractTaskSceneData;

public class SingleTaskSceneListItemViewBuilder extends
		DefaultTaskSceneListItemViemBuilder {

	@Override
	public View getView(Context context) {
		return new SingleTaskSceneListItemView(context);
	}

	@Override
	public String getViewCategory() {
		return SingleTaskSceneListItemView.class.getName();
	}

	private class SingleTaskSceneListItemView extends
			DefaultTaskSceneListItemView {

		public SingleTaskSceneListItemView(Context context) {
			super(context);
		}

		@Override
		public void setItem(AbstractTaskSceneData item) {
			super.setItem(item);
			// The tag is set after the base bind has written the other fields.
			setIconTag(item);
		}

	}

}
