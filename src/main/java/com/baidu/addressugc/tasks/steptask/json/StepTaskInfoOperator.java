/*
 * Adapts the generic task-info storage operator to step tasks. It creates empty StepTaskInfo
 * objects and converts task detail content to and from JSON text using
 * TaskDetailInfoJSONConvertor.
 */
package com.baidu.addressugc.tasks.steptask.json;

import com.baidu.addressugc.tasks.steptask.model.StepTaskInfo;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONSerializer;
import com.baidu.android.microtask.db.AbstractTaskInfoOperator;
import com.baidu.android.microtask.db.IHaveTaskDetailInfo;
import com.baidu.android.microtask.json.TaskDetailInfoJSONConvertor;

public class StepTaskInfoOperator extends AbstractTaskInfoOperator<StepTaskInfo, IHaveTaskDetailInfo> {
	
	
	@Override
	protected StepTaskInfo createTaskInfo(int itemType, IHaveTaskDetailInfo bean) {
		return new StepTaskInfo();
	}
	
	@Override
	protected IHaveTaskDetailInfo parseDetailContent(String content) {
		return new JSONDeserializer<IHaveTaskDetailInfo>(new TaskDetailInfoJSONConvertor()).deserialize(content);
	}
	
	@Override
	protected String generateDetailContent(StepTaskInfo task) {
		// The task is serialized through its detail-info interface with the same convertor
		// parseDetailContent uses to read it back.
		return new JSONSerializer<IHaveTaskDetailInfo>(new TaskDetailInfoJSONConvertor()).serialize(task);
	}
}
