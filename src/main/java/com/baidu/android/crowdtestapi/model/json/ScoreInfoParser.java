/*
 * Builds a ScoreInfo from the mt_score and gift_score integers, using 0 for either one when
 * missing.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.crowdtestapi.model.ScoreInfo;

import org.json.JSONObject;

public class ScoreInfoParser implements IJSONObjectParser<ScoreInfo> {

	@Override
	public ScoreInfo parse(JSONObject input) {
		return new ScoreInfo(input.optInt("mt_score"), input.optInt("gift_score"));
	}

}
