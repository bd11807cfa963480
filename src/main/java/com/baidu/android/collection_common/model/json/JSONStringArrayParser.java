package com.baidu.android.collection_common.model.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JSONStringArrayParser implements IJSONArrayParser<String> {

	@Override
	public List<String> parse(JSONArray json) {
		// A null array returns null, as the composer does for a null list.
		if (json == null) {
			return null;
		}
		List<String> rtn = new ArrayList<String>();
		for (int i = 0; i < json.length(); i++) {
			rtn.add(json.optString(i));
		}
		return rtn;
	}

}
