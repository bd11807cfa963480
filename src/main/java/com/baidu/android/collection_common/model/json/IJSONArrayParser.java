/*
 * Contract for turning a JSONArray into a list of values.
 */
package com.baidu.android.collection_common.model.json;

import java.util.List;

import org.json.JSONArray;

public interface IJSONArrayParser<T> {
	List<T> parse(JSONArray json);
}
