/*
 * Composes a list into a JSONArray by running an injected per-item composer on each element. Null
 * items and null results are skipped. A failing item does not stop the loop, and all failures are
 * reported together once every item has been tried.
 */
package com.baidu.android.collection_common.model.json;

import com.baidu.android.collection_common.execute.exception.AggregateException;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONObjectArrayComposer<T> implements IJSONArrayComposer<T> {
	private IJSONObjectComposer<T> _composer;
	
	@Inject
	public JSONObjectArrayComposer(
			IJSONObjectComposer<T> composer) {
		_composer = composer;
	}

	@Override
	public JSONArray compose(List<T> value) {
		Map<Object, Exception> failures = new HashMap<Object, Exception>();
		JSONArray jsonArray = new JSONArray();
		// A null list fails here with NullPointerException rather than being treated as empty.
		for(T item : value){
			if(item != null){
				try {
					final JSONObject json = _composer.compose(item);
					if(json != null){
						jsonArray.put(json);
					}
				} catch (Exception e) {
					// Failures are keyed by item, so equal items that both fail share one map
					// entry and are counted once.
					failures.put(item, e);
				}
			}
		}
		if(failures.size() > 0){
			// The partly built array travels with the exception and holds every item that composed
			// successfully.
			throw new AggregateException("Failed to compose " + failures.size() + " items.", failures, jsonArray);
		}else{
			return jsonArray;
		}
	}

}
