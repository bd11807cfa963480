/*
 * Wraps the status integer of a verification code response in a GetVerifyCodeResult, using 0 when
 * status is missing or not numeric.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.crowdtestapi.model.GetVerifyCodeResult;

import org.json.JSONObject;

public class GetVerifyCodeResultParser implements IJSONObjectParser<GetVerifyCodeResult> {

	@Override
	public GetVerifyCodeResult parse(JSONObject jsonObject) {
		return new GetVerifyCodeResult(jsonObject.optInt("status"));
	}

}
