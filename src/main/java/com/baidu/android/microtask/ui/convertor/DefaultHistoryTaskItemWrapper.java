/*
 * Default history wrapper that turns any task with info into a CommonHistoryTaskItem and ignores
 * the parameters. When the task or its info is missing, it returns null instead of letting the
 * item's constructor throw.
 */
package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.IHistoryTaskItem;

public class DefaultHistoryTaskItemWrapper implements IHistoryTaskItemWrapper {

    @Override
    public IHistoryTaskItem wrap(ITask<?> task, IParameters parameters) {

        if (task == null || task.getInfo() == null) {
            return null;
        }

        return wrapByCommon(task);
    }

    /**
     * The generic helper binds the wildcard task type to T so that the generic item can be
     * constructed.
     */
    private <T extends ITaskInfo> IHistoryTaskItem wrapByCommon(ITask<T> task) {
        return new CommonHistoryTaskItem<>(task);
    }

}
