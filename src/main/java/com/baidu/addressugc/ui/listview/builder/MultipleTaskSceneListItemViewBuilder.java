/*
 * Variant of the default task scene builder whose rows also run setIconTag after the base binding.
 * This makes the corner tag appear according to the start time or the item's IconTag action. Its
 * category string is the inner view class name.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.view.View;

import com.baidu.addressugc.ui.listview.model.AbstractTaskSceneData;

public class MultipleTaskSceneListItemViewBuilder extends
        DefaultTaskSceneListItemViemBuilder {

    @Override
    public View getView(Context context) {
        return new MultipleTaskSceneListItemView(context);
    }

    @Override
    public String getViewCategory() {
        return MultipleTaskSceneListItemView.class.getName();
    }

    private class MultipleTaskSceneListItemView extends
            DefaultTaskSceneListItemView {

        public MultipleTaskSceneListItemView(Context context) {
            super(context);
        }

        @Override
        public void setItem(AbstractTaskSceneData item) {
            // The base bind runs first, then the tag is set, since setIconTag only resets and
            // updates the tag view.
            super.setItem(item);
            setIconTag(item);
        }

    }

}
