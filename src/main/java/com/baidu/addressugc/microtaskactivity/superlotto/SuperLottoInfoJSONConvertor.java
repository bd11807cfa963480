/*
 * Fills a SuperLottoInfo from one JSON object, key by key, with a default for each absent key: id
 * -1, empty award type, award value 0 and win false.
 */
package com.baidu.addressugc.microtaskactivity.superlotto;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.DateTimeUtil;

import org.json.JSONObject;

/**
 * 超级抽奖抽奖JSON格式解析类
 * 
 * 用于超级抽奖页面信息
 */
public class SuperLottoInfoJSONConvertor implements IJSONObjectParser<SuperLottoInfo>{

    @Override
    public SuperLottoInfo parse(JSONObject jsonObject) {
        SuperLottoInfo superLottoInfo = new SuperLottoInfo();
        superLottoInfo.setLastLottoId(jsonObject.optInt("last_lotto_id", -1));
        // The date text, or null when last_date is absent, is passed to DateTimeUtil.parseFromDate
        // with a null second argument, and the result is stored as is.
        superLottoInfo.setLastDate(DateTimeUtil.parseFromDate(jsonObject.optString(
                "last_date", null), null));
        superLottoInfo.setCurrentAwardType(jsonObject.optString("current_award_type", ""));
        superLottoInfo.setCurrentAwardValue(jsonObject.optInt("current_award_value", 0));
        // Left null when the key is absent, which the display getters of SuperLottoInfo show as
        // not drawn yet.
        superLottoInfo.setLastLottoNumber(jsonObject.optString("last_lotto_number", null));
        superLottoInfo.setWin(jsonObject.optBoolean("is_win", false));
        return superLottoInfo;
    }
}
