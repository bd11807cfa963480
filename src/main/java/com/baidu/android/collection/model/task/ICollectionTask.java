package com.baidu.android.collection.model.task;

import java.io.Serializable;

/**
 * 任务实体基类
 */
public interface ICollectionTask extends Serializable {

}
