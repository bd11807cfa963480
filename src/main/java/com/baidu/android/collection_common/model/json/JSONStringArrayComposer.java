/*
 * Copies each string of the list, in order, into a new JSONArray; a null list yields null rather
 * than an empty array.
 */
package com.baidu.android.collection_common.model.json;

import java.util.List;

import org.json.JSONArray;

public class JSONStringArrayComposer implements IJSONArrayComposer<String> {

	@Override
	public JSONArray compose(List<String> list) {
		JSONArray rtn;
		if (list == null) {
			rtn = null;
		} else {
			rtn = new JSONArray();
			for (String str : list) {
				rtn.put(str);
			}
		}
		return rtn;
	}

}
