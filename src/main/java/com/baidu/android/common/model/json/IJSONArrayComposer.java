package com.baidu.android.common.model.json;

import java.util.List;

import org.json.JSONArray;

/**
 * <p/>
 * Description :Compose model list into JSONArray
 */
public interface IJSONArrayComposer<T> {
	/**
	 * Turns a list of models into a JSONArray.
	 */
	JSONArray compose(List<T> models);
}
