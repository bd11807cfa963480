/*
 * Reads a user's rank, user name and passed count from a ranking result into a RankInfo. The work
 * is done by an inner parser that may throw JSONException, and that parser is handed to
 * JSONObjectHelper.parse.
 */
package com.baidu.addressugc.convertor.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.crowdtestapi.model.RankInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析用户排名信息的结果json。
 */
public class RankInfoParser implements IJSONObjectParser<RankInfo> {

    @Override
    public RankInfo parse(JSONObject jsonObject) {
        return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<RankInfo>() {
            @Override
            public RankInfo parse(JSONObject jsonObject) throws JSONException {
                RankInfo rankInfo = new RankInfo();

                // A missing rank or passCount becomes 0, and a missing userName becomes null
                // rather than empty text. The JSON key passCount feeds setPassedCount.
                rankInfo.setRank(jsonObject.optInt("rank",0 ));
                rankInfo.setUserName(jsonObject.optString("userName", null));
                rankInfo.setPassedCount(jsonObject.optInt("passCount",0));

                return rankInfo;
            }
        });
    }
}
