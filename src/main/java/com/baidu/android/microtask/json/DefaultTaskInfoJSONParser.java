/*
 * Specialises the task-info parser to build DefaultTaskInfo objects and to require a "category"
 * string as well.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.DefaultTaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultTaskInfoJSONParser extends AbstractTaskInfoJSONParser<DefaultTaskInfo> {

	@Override
	protected DefaultTaskInfo createTaskInfo() {
		return new DefaultTaskInfo();
	}
	
	@Override
	protected void processExtra(DefaultTaskInfo info, String extra) {
		info.setExtra(extra);
	}

	@Override
	protected void additionalProcess(DefaultTaskInfo info, JSONObject jsonObject) throws JSONException {
		// getString throws JSONException when category is missing, which fails the parse of this
		// task.
		info.setCategory(jsonObject.getString("category"));
	}
}
