/*
 * Splits a web service response into its result object and its errMsg text, wrapped in a
 * CTWSResponse.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.crowdtestapi.model.CTWSResponse;

import org.json.JSONObject;

public class CTWSResponseParser implements IJSONObjectParser<CTWSResponse> {

	@Override
	public CTWSResponse parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<CTWSResponse>() {

			@Override
			public CTWSResponse parse(JSONObject jsonObject) {
				// A null input gives a response with both parts null; otherwise a missing result
				// is null and a missing errMsg is an empty string.
				JSONObject result = jsonObject != null ? jsonObject.optJSONObject("result") : null;
				String errMsg = jsonObject != null ? jsonObject.optString("errMsg", "") : null;
				return new CTWSResponse(result, errMsg);
			}
		});
	}

}
