/*
 * Builds a MarkTask from a task JSON object by copying id, type, name, reward, page counts and
 * publish time. An absent numeric key becomes -1 and an absent name becomes empty, so -1 marks a
 * value the object did not carry.
 */
package com.baidu.addressugc.mark.lib.parser;

import com.baidu.addressugc.mark.task.model.IMarkTask;
import com.baidu.addressugc.mark.task.model.MarkTask;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.DateTimeUtil;

import org.json.JSONObject;

public class MarkTaskInfoJSONParser implements IJSONObjectParser<IMarkTask> {
    @Override
    public IMarkTask parse(JSONObject jsonObject) {
        MarkTask task = new MarkTask();

        task.setId(jsonObject.optInt("id", -1));
        task.setType(jsonObject.optInt("type", -1));
        task.setName(jsonObject.optString("name", ""));
        task.setPageReward(jsonObject.optDouble("page_reward", -1));
        task.setUnitPageCount(jsonObject.optInt("unit_page_count", -1));
        task.setDonePageCount(jsonObject.optInt("done_page_count", -1));
        // The object's page_available_count, not a total, is what ends up in the task's page
        // count.
        task.setPageCount(jsonObject.optInt("page_available_count", -1));
        task.setPublishTime(DateTimeUtil.parserFormDisplayString(
                jsonObject.optString("publish_time", "0000-00-00 00:00:00"), null));

        return task;
    }
}
