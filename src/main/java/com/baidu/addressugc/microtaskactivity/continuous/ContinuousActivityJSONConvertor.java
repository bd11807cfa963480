/*
 * Turns one JSON object into a ContinuousActivityItem and uses a default for each absent key:
 * award 0, status -2 and condition -1.
 */
package com.baidu.addressugc.microtaskactivity.continuous;

import com.baidu.addressugc.dataaccess.agent.model.ContinuousActivityItem;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

/**
 * 类简要描述 保留进行JSON解析的类
 * 
 * <p>
 * 保留进行JSON解析的类
 */
public class ContinuousActivityJSONConvertor implements IJSONObjectParser<ContinuousActivityItem> {
    private String[] date_names = { "第一天", "第二天", "第三天", "第四天", "第五天", "加载失败" };

    @Override
    public ContinuousActivityItem parse(JSONObject jsonObject) {
        ContinuousActivityItem activityItem = new ContinuousActivityItem();
        // A missing award_id falls back to date_names.length - 1, which is 5, the index of the
        // last entry, the failure label.
        activityItem.setAwardId(jsonObject.optInt("award_id", date_names.length - 1));
        activityItem.setAward(jsonObject.optInt("award", 0));
        activityItem.setStatus(jsonObject.optInt("status", -2));
        activityItem.setCondition(jsonObject.optInt("condition", -1));
        return activityItem;
    }

}
