/*
 * Turns a pushed activity JSON object into an ActivityPushContent that holds only the activity id
 * and the remaining action count.
 */
package com.baidu.addressugc.convertor.json;

import com.baidu.addressugc.microtaskactivity.ActivityPushContent;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

/**
 * 用于将服务器push的活动信息包装为ActivityPushContent格式的类
 */
public class ActivityPushContentConvertor implements
		IJSONObjectParser<ActivityPushContent> {

	@Override
	public ActivityPushContent parse(JSONObject data){
		ActivityPushContent content = new ActivityPushContent();

		// A missing activity_id becomes -1 and a missing remaining_actions becomes 0.
		content.setActivityId(data.optInt("activity_id", -1));
		content.setRemainingActions(data.optInt("remaining_actions", 0));

		return content;
	}
}
