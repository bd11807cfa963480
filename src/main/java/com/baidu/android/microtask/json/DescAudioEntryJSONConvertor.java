/*
 * Maps an audio entry, a key/value pair of a file path or URL and a description, to and from a
 * JSON object with the keys "file" and "description". Parse and compose use these same keys, so a
 * pair round-trips unchanged.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DescAudioEntryJSONConvertor implements IJSONObjectParser<ISerializableEntry<String, String>>,
		IJSONObjectComposer<ISerializableEntry<String, String>> {

	@Override
	public ISerializableEntry<String, String> parse(JSONObject json) {
		return JSONObjectHelper.parse(json, new JSONObjectHelper.IJSONObjectParserWithException<ISerializableEntry<String, String>>() {

			@Override
			public ISerializableEntry<String, String> parse(JSONObject json) throws JSONException {
				if (json == null) {
					return null;
				}

				String desc = json.optString("description");
				// "file" is required, and getString throws JSONException when it is absent. A
				// missing description just becomes an empty string.
				String file = json.getString("file");

				// The key is the file and the value is the description, the same order compose
				// reads them back in.
				return new SimpleEntry<String, String>(file, desc);
			}

		});
	}

	@Override
	public JSONObject compose(ISerializableEntry<String, String> entry) {
		return JSONObjectHelper.compose(entry, new JSONObjectHelper.IJSONObjectComposerWithException<ISerializableEntry<String, String>>() {

			@Override
			public JSONObject compose(ISerializableEntry<String, String> entry) throws JSONException {
				// The entry must be non-null, because unlike parse there is no null guard here.
				JSONObject obj = new JSONObject();
				obj.put("file", entry.getKey());
				obj.put("description", entry.getValue());

				return obj;
			}

		});
	}

}
