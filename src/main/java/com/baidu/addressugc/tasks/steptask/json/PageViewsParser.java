/*
 * Maps each element of a JSON array of view definitions to a StepTaskView by delegating to
 * ViewAttributesParser. The views stay in array order, and this list becomes the views of one
 * page.
 */
package com.baidu.addressugc.tasks.steptask.json;

import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageViewsParser implements IJSONArrayParser<StepTaskView> {

	@Override
	public List<StepTaskView> parse(JSONArray jsonArray) {
		// One parser instance is reused for every element.
		IJSONObjectParser<StepTaskView> viewAttributeParser = new ViewAttributesParser();
		
		List<StepTaskView> views = new ArrayList<StepTaskView>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				// ViewAttributesParser returns null when an element lacks its required type key,
				// and that null is still added to the list.
				StepTaskView view = viewAttributeParser.parse(object);
				views.add(view);
			}
		} catch (JSONException e) {
			LogHelper.log(e);
		}
		return views;
	}
}
