/*
 * Parses an app version response into a VersionInfo through JSONObjectHelper.parse, returning null
 * for a null object.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.collection_common.system.version.IVersionInfo;
import com.baidu.android.collection_common.system.version.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析：应用版本信息
 *
 */
public class VersionInfoParser implements IJSONObjectParser<IVersionInfo> {

	@Override
	public IVersionInfo parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<IVersionInfo>() {
			@Override
			public IVersionInfo parse(JSONObject jsonObject) throws JSONException {
				if (jsonObject == null) {
					return null;
				}

				VersionInfo result = new VersionInfo();
				
				// Every field is required: a missing or non-convertible value throws JSONException
				// before the result is returned.
				result.setVersionCode(jsonObject.getInt("ver_code"));
				result.setVersionName(jsonObject.getString("ver_name"));
				result.setVersionDesc(jsonObject.getString("ver_desc"));
				// Surrounding whitespace is trimmed from the download URL.
				result.setUrl(jsonObject.getString("ver_url").trim());
				// force_update is read as an integer and passed through unchanged.
				result.setForceUpdate(jsonObject.getInt("force_update"));
				
				return result;
			}
		});
	}

}
