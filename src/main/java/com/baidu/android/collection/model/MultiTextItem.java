/*
 * Holds a main string and a sub string as one IListItemData list item, both fixed at construction.
 */
package com.baidu.android.collection.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

/**
 * 多文本选项
 */

public class MultiTextItem implements IListItemData {
    private String mainText;

    private String subText;

    public MultiTextItem(String mainText, String subText) {
        this.mainText = mainText;
        this.subText = subText;
    }

    /**
     * The main text getter is named getMainData, not getMainText, unlike getSubText.
     */
    public String getMainData() {
        return mainText;
    }

    public String getSubText() {
        return subText;
    }
}
