/*
 * Wraps a per-scene total score model as a list item; nothing is computed here, and the getter
 * returns whatever model was last set, null included.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.microtask.SceneAndTotalScore;

/**
 * 某个类型任务的总积分
 * 
 * 
 */
public class SceneTotalScoreListItemData implements IListItemData {
    private SceneAndTotalScore _model;

    public SceneTotalScoreListItemData(SceneAndTotalScore model) {
        _model = model;
    }

    public SceneAndTotalScore getModel() {
        return _model;
    }

    public void setModel(SceneAndTotalScore model) {
        _model = model;
    }

}
