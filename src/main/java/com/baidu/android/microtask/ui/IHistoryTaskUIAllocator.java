/*
 * Contract that takes a task and a navigator to allocate that task's UI.
 */
package com.baidu.android.microtask.ui;

import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITask;

public interface IHistoryTaskUIAllocator {
    void allocateUI(ITask<?> data,ICanNavigate navigator);
}
