/*
 * Maps a page entry JSON object to a MarkPageElement with id, status, title and distance; a
 * missing text key becomes empty and a missing number -1.
 */
package com.baidu.addressugc.mark.lib.parser;

import com.baidu.addressugc.mark.page.model.MarkPageElement;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

public class MarkTaskPageJSONParser implements IJSONObjectParser<MarkPageElement> {
    @Override
    public MarkPageElement parse(JSONObject jsonObject) {
        MarkPageElement pageElement = new MarkPageElement();

        pageElement.setPageId(jsonObject.optString("page_id", ""));
        pageElement.setStatus(jsonObject.optInt("status", -1));
        pageElement.setTitle(jsonObject.optString("title", ""));
        // Distance is read as an int, so a fractional value is truncated, e.g. 12.7 becomes 12.
        pageElement.setDistance(jsonObject.optInt("distance", -1));

        return pageElement;
    }
}
