package com.baidu.addressugc.tasks.hangup.listitem;

import com.baidu.addressugc.tasks.hangup.model.HangUpTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;
import com.baidu.android.microtask.ui.convertor.SingleLineTaskInfoItem;

/**
 * 地址挂起任务在地址任务列表中的项包装器
 */
public class HangUpTaskInfoItemWrapper implements ITaskInfoItemWrapper {

    /**
     * @see com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper#wrap(com.baidu.android.microtask.ITaskInfo, com.baidu.android.collection_common.model.params.IParameters)
     */
    @Override
    public ITaskInfoItem wrap(ITaskInfo taskInfo, IParameters params) {
        // 在这里判断是否需要使用本wrapper进行任务项包装
        if (taskInfo != null && taskInfo instanceof HangUpTaskInfo) {
            // 使用SingleLineTaskInfoItem对HangUpTaskInfo做了一层包装
            return new SingleLineTaskInfoItem<HangUpTaskInfo>((HangUpTaskInfo)taskInfo, HangUpTaskInfo.class.getName());
        }
        // 不需要使用本wrapper进行任务项包装
        return null;
    }

}
