/*
 * Database operator for hang-up tasks. For every stored entry it creates a blank HangUpTaskInfo,
 * ignoring the filter flag and the original info. It converts the detail content to and from JSON
 * with TaskDetailInfoJSONConvertor, so stored details are written and read in the same format.
 */
package com.baidu.addressugc.tasks.hangup.convertor;

import com.baidu.addressugc.tasks.hangup.model.HangUpTaskInfo;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONSerializer;
import com.baidu.android.microtask.db.AbstractTaskInfoOperator;
import com.baidu.android.microtask.db.IHaveTaskDetailInfo;
import com.baidu.android.microtask.json.TaskDetailInfoJSONConvertor;

public class HangUpTaskInfoOperator extends AbstractTaskInfoOperator<HangUpTaskInfo, IHaveTaskDetailInfo> {

    @Override
    protected HangUpTaskInfo createTaskInfo(int filterFlag, IHaveTaskDetailInfo originInfo) {
        return new HangUpTaskInfo();
    }

    @Override
    protected IHaveTaskDetailInfo parseDetailContent(String detailInfo) {
        TaskDetailInfoJSONConvertor convertor = new TaskDetailInfoJSONConvertor();
        // A new convertor is built on each call, so no state is shared between parse and generate
        // calls.
        return new JSONDeserializer<>(convertor).deserialize(detailInfo);
    }

    @Override
    protected String generateDetailContent(HangUpTaskInfo taskInfo) {
        TaskDetailInfoJSONConvertor convertor = new TaskDetailInfoJSONConvertor();
        return new JSONSerializer<>(convertor).serialize(taskInfo);
    }
}
