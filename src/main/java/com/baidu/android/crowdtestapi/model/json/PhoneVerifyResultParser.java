/*
 * Wraps the veri_result integer of a phone verification response in a PhoneVerifyResult, using 0
 * when the field is missing or not numeric.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.crowdtestapi.model.PhoneVerifyResult;

import org.json.JSONObject;

public class PhoneVerifyResultParser implements IJSONObjectParser<PhoneVerifyResult> {

	@Override
	public PhoneVerifyResult parse(JSONObject jsonObject) {
		return new PhoneVerifyResult(jsonObject.optInt("veri_result"));
	}

}
