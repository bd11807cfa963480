/*
 * Serializable, bindable list item wrapping a task and a name. Unlike ITaskInfoItem, its data is a
 * task rather than task info.
 */
package com.baidu.android.microtask.ui;

import com.baidu.android.collection_common.inject.IHaveActionBinding;
import com.baidu.android.collection_common.inject.IHaveViewBinding;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.microtask.ITask;

import java.io.Serializable;

/**
 * 用于显示历史任务
 */
public interface IHistoryTaskItem extends Serializable,IListItemData,IHaveViewBinding,IHaveActionBinding{
    ITask<?> getData();
    String getName();
}
