/*
 * Parses and composes the JSON form of a CTScoreTaskAward. parse reads only "value", while compose
 * writes both "value" and "type" from any ITaskAward. Both methods run through JSONObjectHelper
 * callbacks that return null for a null argument.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.taskaward.CTScoreTaskAward;
import com.baidu.android.microtask.taskaward.ITaskAward;

import org.json.JSONException;
import org.json.JSONObject;

public class CTScoreTaskAwardJSONConvertor implements IJSONObjectParser<ITaskAward>, IJSONObjectComposer<ITaskAward>{

	@Override
	public ITaskAward parse(JSONObject json) {
		
		return JSONObjectHelper.parse(json, new JSONObjectHelper.IJSONObjectParserWithException<ITaskAward>() {

			@Override
			public ITaskAward parse(JSONObject json) throws JSONException {
				if (json == null) {
					return null;
				}
				
				// A missing or non-numeric value becomes 0 through optInt, and the JSON "type" is
				// not read.
				return new CTScoreTaskAward(json.optInt("value"));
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
				
				// The type is written so a reader of the JSON can tell award kinds apart, although
				// parse here ignores it.
				JSONObject obj = new JSONObject();
				obj.put("value", entry.getValue());
				obj.put("type", entry.getType());
				
				return obj;
			}
			
		});
	}

}
