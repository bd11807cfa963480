/*
 * Builds a CTAppInfo from one app JSON object through JSONObjectHelper.parse. The server id goes
 * to the constructor, and the other fields are set afterward.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.crowdtestapi.app.CTAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析：App
 *
 */
public class CTAppInfoParser implements IJSONObjectParser<CTAppInfo> {

	@Override
	public CTAppInfo parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<CTAppInfo>() {

			@Override
			public CTAppInfo parse(JSONObject jsonObject) throws JSONException {
				// id, name and package are required: getLong and getString throw JSONException
				// when they are missing. display_name and logo_url default to an empty string.
				CTAppInfo result = new CTAppInfo(jsonObject.getLong("id"));
				result.setName(jsonObject.getString("name"));
				result.setPackageName(jsonObject.getString("package"));
				result.setDisplayName(jsonObject.optString("display_name"));
				result.setLogoUrl(jsonObject.optString("logo_url"));
				return result;
			}
		});
	}

}
