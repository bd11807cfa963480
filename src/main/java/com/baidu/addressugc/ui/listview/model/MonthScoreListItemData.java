/*
 * Wraps a monthly-and-total score model as a list item for list adapters; the model is set at
 * construction and can be replaced later through the setter.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.microtask.MonthAndTotalScore;

/**
 * 月度积分
 * 
 * 
 */
public class MonthScoreListItemData implements IListItemData {
    private MonthAndTotalScore _model;

    public MonthScoreListItemData(MonthAndTotalScore model) {
        _model = model;
    }

    public MonthAndTotalScore getModel() {
        return _model;
    }

    public void setModel(MonthAndTotalScore model) {
        _model = model;
    }

}
