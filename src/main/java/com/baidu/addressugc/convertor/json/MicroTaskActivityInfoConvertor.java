/*
 * Builds a MicroTaskActivityInfo from one activity JSON object. Plain fields are read directly,
 * and the award is read from a nested JSON string. Missing fields fall back to -1, empty strings
 * or 0. A malformed award string is only logged and never stops the parse.
 */
package com.baidu.addressugc.convertor.json;

import com.baidu.addressugc.microtaskactivity.IMicroTaskActivityInfo;
import com.baidu.addressugc.microtaskactivity.MicroTaskActivityInfo;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.collection_common.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将活动数据转换为IMicroTaskActivityInfo对象
 */
public class MicroTaskActivityInfoConvertor implements
		IJSONObjectParser<IMicroTaskActivityInfo> {
	@Override
	public IMicroTaskActivityInfo parse(JSONObject data){
		LogHelper.log(this, "entered microtaskActivityinfo parser");
		MicroTaskActivityInfo activityInfo = new MicroTaskActivityInfo();
		activityInfo.setActivityId(data.optInt("activity_id", -1));
		activityInfo.setName(data.optString("name", ""));

		activityInfo.setDescription(data.optString("description", ""));
		// A missing start_time or end_time reaches DateTimeUtil as an empty string, with null as
		// the second argument.
		activityInfo.setStartTime(DateTimeUtil.parserFormDisplayString(data
				.optString("start_time", ""), null));
		
		activityInfo.setEndTime(DateTimeUtil.parserFormDisplayString(data
				.optString("end_time", ""), null));
		
		// award_json holds a JSON object encoded as text, so it must be parsed a second time.
		// awardType and awardValue keep their defaults if that fails.
		String rawAwardInfo = data.optString("award_json", "");
		String awardType = "";
		int awardValue = 0;
		int remainingActions = data.optInt("remaining_actions", 0);
		
		try{
			JSONObject awardObject = new JSONObject(rawAwardInfo);
			awardType = awardObject.optString("award_type","");
			awardValue = awardObject.optInt("award_value",0);
		} catch (JSONException e){
			LogHelper.log(e);
		}
		activityInfo.setAwardType(awardType);
		activityInfo.setAwardValue(awardValue);
		activityInfo.setRemainingActions(remainingActions);
		
		return activityInfo;
	}
}
