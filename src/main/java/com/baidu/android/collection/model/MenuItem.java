/*
 * Holds one menu string as list-item data for adapters that take IListItemData; it is fixed after
 * construction.
 */
package com.baidu.android.collection.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

/**
 * 菜单项
 */

public class MenuItem implements IListItemData {
    private String menuData;

    public MenuItem(String menuData) {
        this.menuData = menuData;
    }

    public String getMenuData() {
        return menuData;
    }
}
