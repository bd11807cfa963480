/*
 * Wraps one score-change record as a list item, holding it as a replaceable model with no logic of
 * its own.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.microtask.ScoreRecord;

/**
 * 金币变化记录
 * 
 */
public class ScoreRecordListItemData implements IListItemData {
    private ScoreRecord _model;

    public ScoreRecordListItemData(ScoreRecord model) {
        _model = model;
    }

    public ScoreRecord getModel() {
        return _model;
    }

    public void setModel(ScoreRecord model) {
        _model = model;
    }
}
