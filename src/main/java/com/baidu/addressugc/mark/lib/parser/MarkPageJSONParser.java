/*
 * Turns one page JSON object into a MarkPage holding its id, status and validity value, filling -1
 * for a missing number and an empty string for a missing id.
 */
package com.baidu.addressugc.mark.lib.parser;

import com.baidu.addressugc.mark.page.model.IMarkPage;
import com.baidu.addressugc.mark.page.model.MarkPage;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

public class MarkPageJSONParser implements IJSONObjectParser<IMarkPage> {
    @Override
    public IMarkPage parse(JSONObject jsonObject) {
        MarkPage page = new MarkPage();
        page.setPageId(jsonObject.optString("page_id", ""));
        page.setStatus(jsonObject.optInt("status", -1));
        page.setValid(jsonObject.optInt("valid", -1));

        return page;
    }
}
