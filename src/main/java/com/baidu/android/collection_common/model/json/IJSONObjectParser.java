/*
 * Contract for building a value of type T from a JSONObject.
 */
package com.baidu.android.collection_common.model.json;

import org.json.JSONObject;

public interface IJSONObjectParser<T> {
	T parse(JSONObject json);
}
