/*
 * Wraps a score record together with its task scene as one timeline list item, plus an integer
 * divider type.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;

/**
 * 金币记录时间线中的一项
 * 
 * 
 */
public class ScoreTimeLineListItemData implements IListItemData {
    private ScoreRecordWithTaskScene _model;
    /**
     * Not set by the constructor, so it stays 0 until setDividerType is called; its meaning is
     * left to whatever code reads it.
     */
    private int _dividerType;

    public ScoreRecordWithTaskScene getModel() {
        return _model;
    }

    public void setModel(ScoreRecordWithTaskScene model) {
        _model = model;
    }

    public ScoreTimeLineListItemData(ScoreRecordWithTaskScene model) {
        _model = model;
    }

    public int getDividerType() {
        return _dividerType;
    }

    public void setDividerType(int dividerType) {
        _dividerType = dividerType;
    }

}
