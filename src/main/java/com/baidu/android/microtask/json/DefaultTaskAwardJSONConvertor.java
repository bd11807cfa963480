/*
 * Parses and composes the JSON form of a DefaultTaskAward, using JSONObjectHelper callbacks that
 * return null for a null argument.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.taskaward.DefaultTaskAward;
import com.baidu.android.microtask.taskaward.ITaskAward;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultTaskAwardJSONConvertor implements IJSONObjectParser<ITaskAward>, IJSONObjectComposer<ITaskAward>{

	@Override
	public ITaskAward parse(JSONObject json) {
		return JSONObjectHelper.parse(json, new JSONObjectHelper.IJSONObjectParserWithException<ITaskAward>() {

			@Override
			public ITaskAward parse(JSONObject json) throws JSONException {
				if (json == null) {
					return null;
				}
				
				// Absent keys give defaults, for example {"value":5} yields type "", value 5 and
				// extra "".
				return new DefaultTaskAward(json.optString("type"), json.optInt("value"), json.optString("extra"));
			}
			
		});
	}

	@Override
	public JSONObject compose(ITaskAward entry) {
		return JSONObjectHelper.compose(entry, new JSONObjectHelper.IJSONObjectComposerWithException<ITaskAward>() {

			@Override
			public JSONObject compose(ITaskAward entry) throws JSONException {
				if (entry == null) {
					return null;
				}
				
				// Only value and type are written, so an extra read by parse does not appear in
				// the composed JSON.
				JSONObject obj = new JSONObject();
				obj.put("value", entry.getValue());
				obj.put("type", entry.getType());
				
				return obj;
			}
			
		});
	}

}
