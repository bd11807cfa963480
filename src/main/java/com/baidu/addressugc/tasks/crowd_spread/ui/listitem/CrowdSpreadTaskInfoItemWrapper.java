/*
 * Turns task infos into list items for display. wrap accepts only CrowdSpreadTaskInfo instances
 * and builds a CommonTaskInfoItem keyed by that class's fully qualified name.
 */
package com.baidu.addressugc.tasks.crowd_spread.ui.listitem;

import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.CommonTaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

public class CrowdSpreadTaskInfoItemWrapper implements ITaskInfoItemWrapper {

    @Override
    public ITaskInfoItem wrap(ITaskInfo taskInfo, IParameters parameters) {
        // A null taskInfo, or any other task type, returns null. The parameters argument is not
        // used.
        if (taskInfo != null && taskInfo instanceof CrowdSpreadTaskInfo) {
            return new CommonTaskInfoItem<CrowdSpreadTaskInfo>((CrowdSpreadTaskInfo)taskInfo, CrowdSpreadTaskInfo.class.getName());
        }
        return null;
    }

}
