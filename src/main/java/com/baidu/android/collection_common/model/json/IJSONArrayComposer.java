/*
 * Contract for turning a list of values into a JSONArray.
 */
package com.baidu.android.collection_common.model.json;

import java.util.List;

import org.json.JSONArray;

public interface IJSONArrayComposer<T> {
	JSONArray compose(List<T> value);
}
