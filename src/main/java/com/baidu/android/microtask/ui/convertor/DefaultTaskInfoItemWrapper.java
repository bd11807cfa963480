/*
 * Wraps any non-null task info in a CommonTaskInfoItem bound to the DefaultTaskInfo action and
 * ignores the parameters. A null task info yields null rather than an exception.
 */
package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskInfoItem;

/**
 * 默认任务信息项包装器
 */
public class DefaultTaskInfoItemWrapper implements ITaskInfoItemWrapper {

    @Override
    public ITaskInfoItem wrap(ITaskInfo taskInfo, IParameters parameters) {

        if (taskInfo == null) {
            return null;
        }

        return wrapByCommon(taskInfo);
    }
    
    /**
     * The type parameter lets the diamond operator infer the item's generic type from the
     * argument.
     */
    private <T extends ITaskInfo> ITaskInfoItem wrapByCommon(T taskInfo) {
        return new CommonTaskInfoItem<>(taskInfo, "DefaultTaskInfo");
    }

}
