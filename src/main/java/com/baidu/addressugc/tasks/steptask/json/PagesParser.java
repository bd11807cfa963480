/*
 * Builds the page list of a step task. For each page object it passes the views array to
 * PageViewsParser and the attributes array to PageAttributesParser, then stores both results on a
 * new Page.
 */
package com.baidu.addressugc.tasks.steptask.json;

import com.baidu.addressugc.tasks.steptask.model.Page;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagesParser implements IJSONArrayParser<Page> {

	@Override
	public List<Page> parse(JSONArray jsonArray) {
		// These locals are reassigned for each page, so every page gets the list just returned by
		// the sub-parser.
		List<StepTaskView> viewList;
		List<Page.PageAttribute> pageAttributesList;
		List<Page> pageList = new ArrayList<Page>();
		IJSONArrayParser<StepTaskView> viewParser = new PageViewsParser();
		IJSONArrayParser<Page.PageAttribute> pageAttributeParser = new PageAttributesParser();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				Page page = new Page();
				JSONObject json = jsonArray.getJSONObject(i);
				// getJSONArray throws if views or attributes is missing. The catch then drops that
				// page and all later ones, returning only the earlier pages.
				viewList = viewParser.parse(json.getJSONArray("views"));
				page.setViews(viewList);
				
				pageAttributesList = pageAttributeParser.parse(json.getJSONArray("attributes"));
				page.setAttributes(pageAttributesList);
				pageList.add(page);
			}
		} catch (JSONException e) {
			LogHelper.log(e);
		}
		return pageList;
	}
}
