/*
 * Contract for objects that can serialize themselves to a JSONObject.
 */
package com.baidu.android.collection_common.model.json;

import org.json.JSONObject;

public interface IJSONObjectModel {
	JSONObject toJSONObject();
}
