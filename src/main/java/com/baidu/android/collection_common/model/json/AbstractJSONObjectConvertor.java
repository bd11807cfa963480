/*
 * Adds composing to the parsing inherited from AbstractJSONObjectParser, so subclasses implement
 * both doParse and doCompose. compose wraps doCompose through JSONObjectHelper, so a JSONException
 * reaches callers as a RuntimeException.
 */
package com.baidu.android.collection_common.model.json;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSONObjectConvertor<T> 
extends AbstractJSONObjectParser<T> 
implements IJSONObjectComposer<T> {

	protected abstract JSONObject doCompose(T value) throws JSONException;

	@Override
	public JSONObject compose(T value) {
		return JSONObjectHelper.compose(value, new JSONObjectHelper.IJSONObjectComposerWithException<T>() {
			@Override
			public JSONObject compose(T value) throws JSONException {
				return doCompose(value);
			}
		});
	}
}
