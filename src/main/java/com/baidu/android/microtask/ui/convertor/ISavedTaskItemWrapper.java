/*
 * Contract for turning a started task, with optional parameters, into a saved-task list item for
 * display.
 */
package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.ISavedTaskItem;

public interface ISavedTaskItemWrapper {
    ISavedTaskItem wrap(ITask<?> task, IParameters parameters);

}
