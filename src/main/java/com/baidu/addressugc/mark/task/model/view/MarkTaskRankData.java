/*
 * List-item adapter for one leaderboard row that pairs an IMarkTaskRank with a unit page count the
 * caller supplies separately.
 */
package com.baidu.addressugc.mark.task.model.view;

import com.baidu.addressugc.mark.task.model.IMarkTaskRank;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

public class MarkTaskRankData  implements IListItemData {

    private IMarkTaskRank mData;
    /**
     * Not taken from the rank record; it stays 0 until setUnitPageCount is called, and the rank
     * row passes it to MarkUtil together with the page count.
     */
    private int unitPageCount;

    public MarkTaskRankData(IMarkTaskRank data) {
        mData = data;
    }

    public IMarkTaskRank getData() {
        return mData;
    }

    public int getRank() {
        return getData().getRank();
    }

    public int getPageCount() {
        return getData().getPageCount();
    }

    public String getUserName() {
        if (getData().getUserName() != null) {
            return getData().getUserName();
        }
        return "";
    }

    public void setUnitPageCount(int unitPageCount) {
        this.unitPageCount = unitPageCount;
    }

    public int getUnitPageCount() {
        return unitPageCount;
    }
}
