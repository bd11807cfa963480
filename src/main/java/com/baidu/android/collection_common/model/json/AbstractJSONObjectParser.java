/*
 * Subclasses implement doParse and may throw the checked JSONException. parse delegates through
 * JSONObjectHelper.parse, which rethrows any JSONException as an IllegalArgumentException carrying
 * the original cause.
 */
package com.baidu.android.collection_common.model.json;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSONObjectParser<T> implements IJSONObjectParser<T> {
	
	protected abstract T doParse(JSONObject json) throws JSONException;

	@Override
	public T parse(JSONObject json) {
		return JSONObjectHelper.parse(json, new JSONObjectHelper.IJSONObjectParserWithException<T>() {
			@Override
			public T parse(JSONObject json) throws JSONException {
				return doParse(json);
			}
		});
	}
	
}
