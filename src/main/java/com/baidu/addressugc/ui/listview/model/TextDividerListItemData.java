/*
 * Holds the text of a divider row as a list item; the constructor and the setter both store the
 * given string unchanged.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

/**
 * 带文字的分隔条
 * 
 * 
 */
public class TextDividerListItemData implements IListItemData {
    private String _dividerText;

    public TextDividerListItemData(String model) {
        _dividerText = model;
    }

    public String getDividerText() {
        return _dividerText;
    }

    public void setDividerText(String model) {
        _dividerText = model;
    }

}
