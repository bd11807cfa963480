/*
 * Composes a list into a JSONObject whose single property, named by the list name given at
 * construction, holds a JSONArray of items built by the item composer. Null lists and null items
 * are skipped, so a null list still yields that property with an empty array. Item failures are
 * collected and thrown together as an AggregateException.
 */
package com.baidu.android.collection_common.model.json;

import com.baidu.android.collection_common.execute.exception.AggregateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectListComposer<T> implements IJSONObjectComposer<List<T>> {
	private String _listName;
	private IJSONObjectComposer<T> _itemComposer;
	
	public JSONObjectListComposer(String listName,
			IJSONObjectComposer<T> itemComposer) {
		_listName = listName;
		_itemComposer = itemComposer;
	}

	@Override
	public JSONObject compose(List<T> value) {
		return JSONObjectHelper.compose(value, new JSONObjectHelper.IJSONObjectComposerWithException<List<T>>() {
			@Override
			public JSONObject compose(List<T> value)
					throws JSONException {
				final JSONObject result = new JSONObject();
				final JSONArray jsonArray = new JSONArray();
				Map<Object, Exception> failures = new HashMap<Object, Exception>();
				if(value != null){
					for(T item : value){
						if(item != null){
							try {
								JSONObject jsonItem = _itemComposer.compose(item);
								if(jsonItem != null){
									jsonArray.put(jsonItem);
								}
							} catch (Exception e) {
								failures.put(item, e);
							}
						}
					}
				}
				// The array is stored before the failure check, so the object attached to the
				// exception already contains the successfully composed items.
				result.put(_listName, jsonArray);
				if(failures.size() > 0){
					throw new AggregateException("Failed to compose " + failures.size() + " items.", failures, result);
				}else{
					return result;
				}
			}
		});
	}
}
