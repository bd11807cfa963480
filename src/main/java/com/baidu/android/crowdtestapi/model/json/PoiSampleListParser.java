/*
 * Parses a POI sample list response into a SampleList. It first checks errno, then parses each
 * array element with the supplied item parser. Items that fail are collected instead of stopping
 * the loop, and the total count is the number of items parsed.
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

/**
 * POI 发现的样本列表解析
 *
 * @param <T>
 */
public class PoiSampleListParser<T> implements IJSONObjectParser<SampleList<T>> {
	
	private String listName;
	private String countField;
	private IJSONObjectParser<T> itemParser;
	
	public PoiSampleListParser(String listName, String countField, IJSONObjectParser<T> itemParser) {
		this.listName = listName;
		this.itemParser = itemParser;
		this.countField = countField;
	}

	@Override
	public SampleList<T> parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<SampleList<T>>(){

			@Override
			public SampleList<T> parse(JSONObject jsonObject) throws JSONException {
				SampleList<T> result = new SampleList<T>(0);
				Map<Object, Exception> errors = new HashMap<Object, Exception>();
				
				// A missing errno counts as -1, so any response without errno 0 yields an empty
				// list and no error.
				int errno = jsonObject.optInt("errno", -1);
				if (errno != 0){
					return result;
				}
				
				JSONArray array = jsonObject.optJSONArray(listName);
				if (array != null) {
					for (int i = 0, len = array.length(); i < len; i++) {
						// getJSONObject throws JSONException for an element that is not an object,
						// and because this call sits outside the try, that ends the whole parse.
						JSONObject item = array.getJSONObject(i);
						if (item != null) {
							try {
								T sampleItem = itemParser.parse(item);
								
								if (sampleItem != null) {
									result.getSampleItems().add(sampleItem);
								}
							} catch(Exception e) {
								errors.put(item, e);
							}
						}
					}
				}
				//在POI接口中，没有total_count，状态通过列表长度判断
				result.setTotalCount(result.getSampleItems().size());
				if (errors.size() > 0) {
					// The exception carries the partly filled result, so the items that did parse
					// are still available.
					throw new AggregateException("Failed to parse " + errors.size() + " items.", 
							errors, result);
				}
				
				return result;
			}
			
		});
	}

}
