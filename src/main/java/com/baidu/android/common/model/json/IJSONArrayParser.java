package com.baidu.android.common.model.json;

import java.util.List;

import org.json.JSONArray;

/**
 * <p/>
 * Description :Parse JSONArray into model list
 */
public interface IJSONArrayParser<T> {
	/**
	 * Turns a JSONArray into a list of models.
	 */
	List<T> parse(JSONArray array);
}
