/*
 * Reads the array stored under a configured property name and parses each element with the item
 * parser into a Vector. A null object, or a property that is missing or not an array, yields an
 * empty list. Item failures are collected and thrown together after the loop, carrying the partial
 * result.
 */
package com.baidu.android.collection_common.model.json;

import com.baidu.android.collection_common.execute.exception.AggregateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse a json object to List<T>
 *
 * @param <T> the item type.
 */
public class JSONObjectListParser<T> implements IJSONObjectParser<List<T>> {
	private String _listName;
	private IJSONObjectParser<T> _itemParser;
	
	public JSONObjectListParser(
			String listName,
			IJSONObjectParser<T> itemParser) {
		_listName = listName;
		_itemParser = itemParser;
	}

	@Override
	public List<T> parse(JSONObject json) {
		return JSONObjectHelper.parse(json, new JSONObjectHelper.IJSONObjectParserWithException<List<T>>() {

			@Override
			public List<T> parse(JSONObject json) throws JSONException {
				List<T> result = new Vector<T>();
				if(json != null){
					// optJSONArray returns null when the key is absent or its value is not an
					// array, and that case falls through to returning the empty list.
					JSONArray jsonArray = json.optJSONArray(_listName);
					if(jsonArray != null){
						Map<Object, Exception> failures = new HashMap<Object, Exception>();
						int length = jsonArray.length();
						for(int i = 0; i < length; ++i){
							// getJSONObject throws JSONException for an entry that is not an
							// object. This call sits outside the per-item try, so the whole parse
							// stops and the error surfaces as IllegalArgumentException through
							// JSONObjectHelper.
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							if(jsonItem != null){
								try {
									T item = _itemParser.parse(jsonItem);
									if(item != null){
										result.add(item);
									}
								} catch (Exception e) {
									failures.put(jsonItem, e);
								}
							}
						}
						if(failures.size() > 0){
							throw new AggregateException("Failed to parse " + failures.size() + " items.", failures, result);
						}
					}
				}
				return result;
			}
			
		});
	}
}
