package com.baidu.android.common.model.json;

import org.json.JSONObject;

/**
 * <p/>
 * Description : JSON Parser Abstraction.
 */
public interface IJSONObjectParser<T> {
	/**
	 * Builds one model from a JSONObject.
	 */
	T parse(JSONObject obj);
}
