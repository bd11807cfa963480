package com.baidu.android.common.model.json;

import org.json.JSONObject;

/**
 * <p/>
 * Description : JSON Composer Abstraction.
 */
public interface IJSONObjectComposer<T> {
	/**
	 * Serializes one model into a JSONObject.
	 */
	JSONObject compose(T model);
}
