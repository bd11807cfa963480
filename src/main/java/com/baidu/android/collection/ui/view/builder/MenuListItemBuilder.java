/*
 * Supplies menu rows that each show one text label per MenuItem. getView returns a new inner row
 * that passes its layout to the superclass constructor; setItem writes the item's menu data into
 * tv_name.
 */
package com.baidu.android.collection.ui.view.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.MenuItem;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class MenuListItemBuilder extends AbstractListItemViewBuilder {

    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder#getViewCategory()
     */
    @Override
    public String getViewCategory() {
        // The class name is the category string for these rows.
        return MenuListItemBuilder.class.getName();
    }

    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder#getView(android.content.Context)
     */
    @Override
    public View getView(Context context) {
        return new MenuListItemView(context);
    }

    public class MenuListItemView extends AbstractInflateListItemView<MenuItem> {
        
        public MenuListItemView(Context context) {
            super(context, R.layout.collection_popup_widget_listitem_menu);
        }

        /**
         * This initializer runs after the superclass constructor returns, wherever it sits in the
         * source, so the lookup sees the views that constructor set up from the layout.
         */
        private TextView tvName = (TextView) super.findViewById(R.id.tv_name);
        /* (non-Javadoc)
         * @see com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView#setItem(java.lang.Object)
         */
        @Override
        public void setItem(MenuItem item) {
            super.setItem(item);
            tvName.setText(item.getMenuData());
        }
        
    }
}
