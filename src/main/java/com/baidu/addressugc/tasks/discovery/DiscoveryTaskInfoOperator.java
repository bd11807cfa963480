/*
 * Stores discovery tasks with their detail part kept as JSON text. generateDetailContent
 * serialises the info with TaskDetailInfoJSONConvertor, and parseDetailContent reads it back with
 * the same convertor. createTaskInfo ignores both of its arguments and returns a DiscoveryTaskInfo
 * that holds the constructor defaults.
 */
package com.baidu.addressugc.tasks.discovery;

import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONSerializer;
import com.baidu.android.microtask.db.AbstractTaskInfoOperator;
import com.baidu.android.microtask.db.IHaveTaskDetailInfo;
import com.baidu.android.microtask.json.TaskDetailInfoJSONConvertor;

public class DiscoveryTaskInfoOperator extends AbstractTaskInfoOperator<DiscoveryTaskInfo, IHaveTaskDetailInfo> {

    @Override
    protected DiscoveryTaskInfo createTaskInfo(int typeId, IHaveTaskDetailInfo detailInfo) {
        return new DiscoveryTaskInfo();
    }

    @Override
    protected IHaveTaskDetailInfo parseDetailContent(String content) {
        return new JSONDeserializer<IHaveTaskDetailInfo>(new TaskDetailInfoJSONConvertor()).deserialize(content);
    }

    @Override
    protected String generateDetailContent(DiscoveryTaskInfo info) {
        JSONSerializer<IHaveTaskDetailInfo> s = new JSONSerializer<IHaveTaskDetailInfo>(new TaskDetailInfoJSONConvertor());
        return s.serialize(info);
    }

}
