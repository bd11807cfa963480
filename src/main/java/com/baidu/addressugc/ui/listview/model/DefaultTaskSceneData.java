/*
 * A concrete task-scene list item that adds nothing to the base class and only hands the scene to
 * the inherited constructor.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.android.microtask.ITaskScene;

/**
 * 任务场景（数据）
 * 
 */
public class DefaultTaskSceneData extends AbstractTaskSceneData {
    public DefaultTaskSceneData(ITaskScene data) {
        super(data);
    }
}
