/*
 * Builds an ActionLogResult from the nested score_info object, returning null when that key is
 * absent or does not hold an object.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.crowdtestapi.model.ActionLogResult;

import org.json.JSONObject;

public class ActionLogResultParser implements IJSONObjectParser<ActionLogResult> {

	@Override
	public ActionLogResult parse(JSONObject input) {
		JSONObject scoreInfo = input.optJSONObject("score_info");
		if (scoreInfo == null) {
			return null;
		}
		
		// Missing fields fall back to 0 and an empty string.
		return new ActionLogResult(scoreInfo.optInt("added_score"), 
				scoreInfo.optString("message"));
	}

}
