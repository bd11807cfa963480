/*
 * A template parser that turns one task JSON object into an ITaskInfo of the subclass's concrete
 * type. parse hands a callback to JSONObjectHelper.parse, and that callback may throw
 * JSONException. The callback creates the object through createTaskInfo and fills the common
 * fields and default awards. It then calls processExtra and additionalProcess for
 * subclass-specific data, and sets left_num last.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractTaskInfoJSONParser<T extends ITaskInfo> implements IJSONObjectParser<ITaskInfo> {

	
	@Override
	public ITaskInfo parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<ITaskInfo>() {

			@Override
			public ITaskInfo parse(JSONObject jsonObject) throws JSONException {
				if (jsonObject == null) return null;
				
				T info = createTaskInfo();
															
				// "id" and "title" are read with get methods, so a missing or mistyped value
				// throws JSONException. The fields after them fall back to opt defaults.
				info.setServerId(jsonObject.getLong("id"));
				info.setName(jsonObject.getString("title"));
				
				info.setStatusControl(jsonObject.optInt("status_control"));
				info.setDescription(jsonObject.optString("description"));
				info.setOverTime(jsonObject.optInt("over_time", 0));
				info.setAppliedStatus(jsonObject.optInt("applied_status", 0));
				
				// When "awards" is absent, an empty list is used, so nothing is added to the
				// default awards.
				JSONArray awardsArray = jsonObject.optJSONArray("awards");
				List<ITaskAward> awards;
				if (awardsArray != null) {
					JSONObjectArrayParser<ITaskAward> parser = new JSONObjectArrayParser<ITaskAward>(new TaskAwardJSONDispatcher());
					awards = parser.parse(awardsArray);
				} else {
					awards = new ArrayList<ITaskAward>();
				}
				info.getDefaultTaskAwards().addAll(awards);
							
				processExtra(info, jsonObject.optString("extra"));
				
				// Hook for subclass-specific fields.
				additionalProcess(info, jsonObject);
				
				// An absent left_num gives -1, which no count of zero or more can be confused
				// with.
				info.setLeftNum(jsonObject.optInt("left_num", -1));
				
				return info;
			}
			
		});
	}
	
	/**
	 * By default the raw "extra" string is stored unchanged, and it is empty when the key is
	 * absent. Subclasses override this to handle it differently.
	 */
	protected void processExtra(T info, String extra) {
		info.setExtra(extra);
	}
	
	/**
	 * Empty by default. An override may read further keys and throw JSONException, which leaves
	 * the callback just like a failing get in parse.
	 */
	protected void additionalProcess(T info, JSONObject jsonObject) throws JSONException {
	}
	
	protected abstract T createTaskInfo();
}
