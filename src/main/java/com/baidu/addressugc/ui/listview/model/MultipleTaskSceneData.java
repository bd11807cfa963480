/*
 * Another concrete task-scene list item with no behaviour of its own; all getters come from the
 * abstract base.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.android.microtask.ITaskScene;

/**
 * 任务场景（数据）
 * 
 */
public class MultipleTaskSceneData extends AbstractTaskSceneData {
    public MultipleTaskSceneData(ITaskScene data) {
        super(data);
    }
}
