/*
 * Subclasses build a JSONObject in doCompose, which may throw JSONException. compose sends the
 * call through JSONObjectHelper.compose, which rethrows that checked exception as a
 * RuntimeException that keeps the original as its cause.
 */
package com.baidu.android.collection_common.model.json;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSONObjectComposer<T> implements IJSONObjectComposer<T> {
	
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
