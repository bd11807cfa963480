/*
 * Contract for turning a task, with optional parameters, into a history list item; each kind of
 * wrapper produces its own kind of item.
 */
package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.IHistoryTaskItem;

/**
 * 历史任务项目包装接口，每类不同的包装器用于生成不同的项目包装
 */
public interface IHistoryTaskItemWrapper {
    IHistoryTaskItem wrap(ITask<?> task, IParameters parameters);

}
