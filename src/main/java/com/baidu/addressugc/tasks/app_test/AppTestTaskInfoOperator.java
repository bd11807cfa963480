/*
 * Stores and restores APP_TEST task info through the base operator, turning task details to and
 * from JSON with TaskDetailInfoJSONConvertor.
 */
package com.baidu.addressugc.tasks.app_test;

import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONSerializer;
import com.baidu.android.microtask.db.AbstractTaskInfoOperator;
import com.baidu.android.microtask.db.IHaveTaskDetailInfo;
import com.baidu.android.microtask.json.TaskDetailInfoJSONConvertor;

public class AppTestTaskInfoOperator extends
        AbstractTaskInfoOperator<AppTestTaskInfo, IHaveTaskDetailInfo> {


    @Override
    protected AppTestTaskInfo createTaskInfo(int id, IHaveTaskDetailInfo common) {
        // Returns a fresh info each time; neither id nor the parsed common details are copied into
        // it here.
        return new AppTestTaskInfo();
    }

    @Override
    protected IHaveTaskDetailInfo parseDetailContent(String content) {
        return new JSONDeserializer<IHaveTaskDetailInfo>(
                new TaskDetailInfoJSONConvertor()).deserialize(content);
    }


    @Override
    protected String generateDetailContent(AppTestTaskInfo task) {
        // Writes the task through its IHaveTaskDetailInfo view with the same convertor
        // parseDetailContent reads back with, so stored content round-trips through one format.
        return new JSONSerializer<IHaveTaskDetailInfo>(
                new TaskDetailInfoJSONConvertor()).serialize(task);
    }
}
