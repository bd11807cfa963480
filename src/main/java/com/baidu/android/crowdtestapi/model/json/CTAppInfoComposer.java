/*
 * Serializes a CTAppInfo into a JSON object holding its server id, name, package name and display
 * name. The work runs through JSONObjectHelper.compose so that the callback can throw
 * JSONException.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.crowdtestapi.app.CTAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON生成：App
 *
 */
public class CTAppInfoComposer implements IJSONObjectComposer<CTAppInfo> {

	@Override
	public JSONObject compose(final CTAppInfo model) {
		return JSONObjectHelper.compose(model, new JSONObjectHelper.IJSONObjectComposerWithException<CTAppInfo>() {

			@Override
			public JSONObject compose(CTAppInfo model) throws JSONException {
				JSONObject result = new JSONObject();
				// Keys mirror those that CTAppInfoParser reads, but the logo URL is not written.
				result.put("id", model.getServerId());
				result.put("name", model.getName());
				result.put("package", model.getPackageName());
				result.put("display_name", model.getDisplayName());
				return result;
			}
		});
	}

}
