/*
 * A read-only list row for one gift: title, price and image, exposed to the list adapter only
 * through getters.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

/**
 * 新手任务列表中的一件礼品
 */
public class RecruitTaskGiftData implements IListItemData {
    private String _title;
    private int _price;
    private Drawable _giftImage;

    public String getTitle() {
        return _title;
    }

    public int getPrice() {
        return _price;
    }

    public Drawable getGiftImage() {
        return _giftImage;
    }
}
