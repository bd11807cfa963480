/*
 * Parses a JSONArray into a list with an injected per-object parser. A null array yields an empty
 * list, and null parse results are dropped. A failing element does not stop the loop; failures are
 * gathered and thrown together afterwards.
 */
package com.baidu.android.collection_common.model.json;

import com.baidu.android.collection_common.execute.exception.AggregateException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONObjectArrayParser<T> implements IJSONArrayParser<T> {
	private IJSONObjectParser<T> _parser;
	
	@Inject
	public JSONObjectArrayParser(
			IJSONObjectParser<T> parser) {
		_parser = parser;
	}

	@Override
	public List<T> parse(JSONArray json) {
		List<T> result = new ArrayList<T>();
		Map<Object, Exception> failures = new HashMap<Object, Exception>();
		if(json != null){
			for(int i = 0; i < json.length(); ++i){
				// optJSONObject returns null for entries that are not objects, such as a number or
				// string at index i. Those entries are skipped silently instead of counting as
				// failures.
				JSONObject jsonItem = json.optJSONObject(i);
				if(jsonItem != null){
					try {
						T item = _parser.parse(jsonItem);
						if(item != null){
							result.add(item);
						}
					} catch (Exception e) {
						failures.put(jsonItem, e);
					}
				}
			}
		}
		if(failures.size() > 0){
			// The exception carries the items that parsed successfully, so callers can still use
			// the partial list.
			throw new AggregateException("Failed to parse " + failures.size() + " items.", failures, result);
		}else{
			return result;
		}
	}

}
