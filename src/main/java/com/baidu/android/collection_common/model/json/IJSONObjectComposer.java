package com.baidu.android.collection_common.model.json;

import org.json.JSONObject;

/**
 * An interface to convert a Java object to a JSON object.
 * Simple usage: {@link AbstractJSONObjectComposer}.
 *
 * @param <T> the Java object type.
 */
public interface IJSONObjectComposer<T> {
	/**
	 * Convert a java-class object to a JSON object.
	 * 
	 * @param value the object to be converted.
	 * @return JSON object.
	 */
	JSONObject compose(T value);
}
