/*
 * Converts one ranking entry JSON object into a MarkTaskRank with rank, user name and page count,
 * using -1 or an empty string when a key is absent.
 */
package com.baidu.addressugc.mark.lib.parser;

import com.baidu.addressugc.mark.task.model.IMarkTaskRank;
import com.baidu.addressugc.mark.task.model.MarkTaskRank;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

public class MarkTaskRankJSONParser implements IJSONObjectParser<IMarkTaskRank> {
    @Override
    public IMarkTaskRank parse(JSONObject jsonObject) {
        MarkTaskRank markTaskRank = new MarkTaskRank();

        markTaskRank.setRank(jsonObject.optInt("rank", -1));
        markTaskRank.setUserName(jsonObject.optString("user_name", ""));
        // The rank's page count is read from the done_page_count key.
        markTaskRank.setPageCount(jsonObject.optInt("done_page_count", -1));

        return markTaskRank;
    }
}
