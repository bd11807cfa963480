/*
 * Reads one ranking entry into a RankInfo through JSONObjectHelper.parse, with every field
 * optional.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.crowdtestapi.model.RankInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RankInfoParser implements IJSONObjectParser<RankInfo> {

	@Override
	public RankInfo parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<RankInfo>() {

			@Override
			public RankInfo parse(JSONObject jsonObject) throws JSONException {
				RankInfo result = new RankInfo();
				result.setRank(jsonObject.optInt("rank", 0));
				// A missing user_name stays null rather than becoming an empty string, while a
				// missing rank or pass_count becomes 0.
				result.setUserName(jsonObject.optString("user_name", null));
				result.setPassedCount(jsonObject.optInt("pass_count", 0));
				
				return result;
			}
		});
	}

}
