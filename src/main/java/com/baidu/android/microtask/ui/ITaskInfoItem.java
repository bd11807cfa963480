/*
 * Base contract for task info list items: serializable, bindable to a view and an action, and
 * exposing the wrapped task info and a name. Subinterfaces add display fields and binding keys.
 */
package com.baidu.android.microtask.ui;

import com.baidu.android.collection_common.inject.IHaveActionBinding;
import com.baidu.android.collection_common.inject.IHaveViewBinding;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.microtask.ITaskInfo;

import java.io.Serializable;

public interface ITaskInfoItem extends Serializable,IListItemData,IHaveViewBinding,IHaveActionBinding{
    ITaskInfo getData();
    String getName();
}
