package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskInfoItem;

/**
 * Interface for task info item package method. We must make sure the {@link ITaskInfo} is real type based on wrapper
 * type. 
 */
public interface ITaskInfoItemWrapper {
    /**
     * Turns task info into a list item. The default wrapper returns null for null info and ignores
     * the parameters.
     */
    ITaskInfoItem wrap(ITaskInfo taskInfo, IParameters parameters);

}
