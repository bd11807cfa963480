/*
 * Wraps a single menu string as list item data for an adapter; the string is fixed at
 * construction.
 */
package com.baidu.addressugc.tasks.steptask.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

public class MenuItem implements IListItemData {

    private String _menuData;

    public MenuItem(String menuData) {
        this._menuData = menuData;
    }

    public String getMenuData() {
        return this._menuData;
    }
}
