package com.baidu.android.collection_common.model.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets parsers and composers that throw checked JSONException be called from code that declares no
 * checked exceptions.
 */
public class JSONObjectHelper {
	public static interface IJSONObjectParserWithException<T> {
		T parse(JSONObject json) throws JSONException;
	}
	public static interface IJSONObjectComposerWithException<T> {
		JSONObject compose(T value) throws JSONException;
	}
	/**
	 * Simplify exception handling.
	 * Convert <code>JSONException</code> to <code>IllegalArgumentException</code>.
	 * 
	 * @param json the json to be parsed.
	 * @param parser the parser doing the actual work.
	 * @return the parsed object.
	 * @throws IllegalArgumentException if <code>JSONException</code> thrown by the internal parser.
	 */
	public static <T> T parse(JSONObject json, IJSONObjectParserWithException<T> parser){
		try {
			return parser.parse(json);
		} catch (JSONException e) {
			// Only JSONException is converted here. Runtime exceptions from the parser pass
			// through unchanged.
			throw new IllegalArgumentException("Failed to parse JSON Object.", e);
		}
	}
	/**
	 * Simplify exception handling.
	 * Convert <code>JSONException</code> to <code>RuntimeException</code>.
	 * 
	 * @param value the object to be composed.
	 * @param composer the composer doing the actual work.
	 * @return the composed JSON object.
	 * @throws RuntimeException if <code>JSONException</code> thrown by composer.
	 */
	public static <T> JSONObject compose(T value, IJSONObjectComposerWithException<T> composer){
		try {
			return composer.compose(value);
		} catch (JSONException e) {
			// Composing failures become a plain RuntimeException, while parsing failures become
			// IllegalArgumentException. Other exceptions pass through as thrown.
			throw new RuntimeException("Failed to serialize JSON Model.", e);
		}
	}
}
