/*
 * Supplies list item views for menu entries. getView creates a MenuListItemView that inflates its
 * own layout, and setItem then shows the item's menu data in a name text view. The builder's class
 * name, returned by getViewCategory, is the category string for these views.
 */
package com.baidu.addressugc.tasks.steptask.listitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.MenuItem;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

/**
* 菜单选项Builder
* 
*/
public class MenuListItemBuilder extends AbstractListItemViewBuilder {

	@Override
	public String getViewCategory() {
		return MenuListItemBuilder.class.getName();
	}

	   @Override
        public View getView(Context context) {
            return new MenuListItemView(context);
        }

        public class MenuListItemView extends AbstractInflateListItemView<MenuItem> {
            private TextView _tvName;

            public MenuListItemView(Context context) {
                super(context, R.layout.v3_listitem_menu);
                // The text view is looked up once, right after inflation, so each later setItem
                // call can reuse it.
                _tvName = (TextView) findViewById(R.id.tv_name);
            }

            @Override
            public void setItem(MenuItem item) {
                super.setItem(item);
                // super.setItem runs first so the base view holds the item before the text
                // changes; item must not be null here.
                _tvName.setText(item.getMenuData());
            }
        }
	

}
