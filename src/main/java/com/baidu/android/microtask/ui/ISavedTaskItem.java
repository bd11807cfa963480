/*
 * Serializable list item wrapping a task and a name, without the view and action binding that the
 * history item has.
 */
package com.baidu.android.microtask.ui;

import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.microtask.ITask;

import java.io.Serializable;

/**
 * 用于显示保存的任务
 */
public interface ISavedTaskItem extends Serializable,IListItemData{
    ITask<?> getData();
    String getName();
}
