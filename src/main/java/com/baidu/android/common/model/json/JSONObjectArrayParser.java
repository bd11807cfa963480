/*
 * Parses a JSONArray into a list by handing each element to the injected object parser.
 * optJSONObject skips elements that are not JSON objects, and null parse results are dropped as
 * well. A null array yields an empty list.
 */
package com.baidu.android.common.model.json;

import com.baidu.android.common.execute.exception.AggregateException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * Description : Parse JSONArray to Java List
 */
public class JSONObjectArrayParser<T> implements IJSONArrayParser<T> {

	private IJSONObjectParser<T> _parser;

	@Inject
	public JSONObjectArrayParser(IJSONObjectParser<T> parser) {
		this._parser = parser;
	}

	@Override
	public List<T> parse(JSONArray array) {
		List<T> rtn = new ArrayList<T>();
		Map<Object, Exception> exMap = new HashMap<Object, Exception>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					try {
						T item = _parser.parse(obj);
						if (item != null) {
							rtn.add(item);
						}
					} catch (Exception ex) {
						exMap.put(obj, ex);
					}
				}
			}
		}
		// Failures are gathered first and then thrown together with the partly filled list, so one
		// bad element does not hide the others or discard the good ones.
		if (exMap.size() > 0) {
			throw new AggregateException("Failed to parse " + exMap.size()
					+ " items.", exMap, rtn);
		}
		return rtn;
	}
}
