/*
 * Parses a paged sample list response into a SampleList. Each element of the named array goes
 * through the item parser, and the total count comes from a separate named field. Item failures
 * are gathered and reported together after the loop.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.execute.exception.AggregateException;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.model.SampleList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleListParser<T> implements IJSONObjectParser<SampleList<T>> {
	
	private String _listName;
	private String _countField;
	private IJSONObjectParser<T> _itemParser;
	
	public SampleListParser(String listName, String countField, IJSONObjectParser<T> itemParser) {
		_listName = listName;
		_itemParser = itemParser;
		_countField = countField;
	}

	@Override
	public SampleList<T> parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<SampleList<T>>(){

			@Override
			public SampleList<T> parse(JSONObject jsonObject) throws JSONException {
				SampleList<T> result = new SampleList<T>(0);
				Map<Object, Exception> errors = new HashMap<Object, Exception>();
				JSONArray array = jsonObject.optJSONArray(_listName);
				if (array != null) {
					for (int i = 0, len = array.length(); i < len; i++) {
						JSONObject item = array.getJSONObject(i);
						if (item != null) {
							try {
								T sampleItem = _itemParser.parse(item);
								// Items that the item parser returns as null are skipped without
								// being recorded as failures.
								if (sampleItem != null) {
									result.getSampleItems().add(sampleItem);
								}
							} catch(Exception e) {
								errors.put(item, e);
							}
						}
					}
				}
				
				// The total comes from the response, not from the items parsed, so a missing count
				// field gives 0 even when items were found.
				result.setTotalCount(jsonObject.optInt(_countField, 0));
				
				if (errors.size() > 0) {
					// With three elements where one fails, the exception reports 1 failure and
					// carries the result holding the other two.
					throw new AggregateException("Failed to parse " + errors.size() + " items.", 
							errors, result);
				}
				
				return result;
			}
			
		});
	}

}
