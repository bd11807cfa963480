/*
 * Wraps vote task infos as list items for the generic task list, tagged with the VoteTaskInfo
 * class name as their view category.
 */
package com.baidu.addressugc.tasks.vote.ui.listitem;

import com.baidu.addressugc.tasks.vote.model.VoteTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.CommonTaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

public class VoteTaskInfoItemWrapper implements ITaskInfoItemWrapper {

    @Override
    public ITaskInfoItem wrap(ITaskInfo source, IParameters parameters) {
        // Returns null for null or for any task info that is not a VoteTaskInfo.
        if (source == null || !(source instanceof VoteTaskInfo)) {
            return null;
        }
        return new CommonTaskInfoItem<VoteTaskInfo>((VoteTaskInfo) source, VoteTaskInfo.class.getName());
    }
}
