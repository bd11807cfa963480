/*
 * Reads the result and msg keys of a JSON object into a DailyLoteryResult. An absent key becomes
 * an empty string, so neither field is null after parsing.
 */
package com.baidu.addressugc.microtaskactivity.dailylotery;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

/**
 * 类简要描述 解析每日抽奖结果
 * 
 * <p>
 * 解析每日抽奖结果的类
 */
public class DailyLoteryResultConvertor implements IJSONObjectParser<DailyLoteryResult>{

    @Override
    public DailyLoteryResult parse(JSONObject jsonObject) {
        DailyLoteryResult result = new DailyLoteryResult();
        result.setResult(jsonObject.optString("result", ""));
        result.setMsg(jsonObject.optString("msg", ""));
        return result;
    }
}
