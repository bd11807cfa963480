/*
 * Converts a JSON array of page attribute objects into Page.PageAttribute instances. Each instance
 * carries a type, a value, a help value and a bottom button type, in array order.
 */
package com.baidu.addressugc.tasks.steptask.json;

import com.baidu.addressugc.tasks.steptask.model.Page;
import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageAttributesParser implements IJSONArrayParser<Page.PageAttribute> {

	@Override
	public List<Page.PageAttribute> parse(JSONArray jsonArray) {
		List<Page.PageAttribute> attributeList = new ArrayList<Page.PageAttribute>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				Page.PageAttribute pageAttribute = new Page.PageAttribute();
				// getJSONObject throws on an element that is not an object. The catch below then
				// stops parsing and returns the attributes collected up to that point.
				JSONObject json = jsonArray.getJSONObject(i);
				
				pageAttribute.setType(json.optString("type", ""));
				pageAttribute.setValue(json.optString("value", ""));
				pageAttribute.setHelpValue(json.optString("help_value", ""));
				// A missing button_type gives 0, and missing string keys give empty strings.
				pageAttribute.setBottomButtonType(json.optInt("button_type", 0));
				
				attributeList.add(pageAttribute);
			}
		} catch (JSONException e) {
			LogHelper.log(e);
		}
		return attributeList;
	}
}
