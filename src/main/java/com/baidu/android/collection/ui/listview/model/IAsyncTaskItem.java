/*
 * List item contract that is Serializable and exposes the wrapped CollectionAsyncTaskItem through
 * getData.
 */
package com.baidu.android.collection.ui.listview.model;

import com.baidu.android.collection.model.task.CollectionAsyncTaskItem;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.io.Serializable;

public interface IAsyncTaskItem extends Serializable, IListItemData {

    CollectionAsyncTaskItem getData();
}
