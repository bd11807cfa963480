/*
 * Reads one month's score from a JSON object holding a "month" string and a "total_score" number.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.microtask.MonthAndTotalScore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MonthAndTotalJSONParser implements IJSONObjectParser<MonthAndTotalScore> {

    @Override
    public MonthAndTotalScore parse(JSONObject jsonObject) {
        // The pattern covers only a four-digit year and a two-digit month separated by a hyphen,
        // so the month text carries no day or time.
        Date date = DateTimeUtil.parse(jsonObject.optString("month"), new SimpleDateFormat("yyyy-MM"), null);
        // optInt gives 0 when total_score is absent or not numeric.
        int score = jsonObject.optInt("total_score");
        return new MonthAndTotalScore(date, score);
    }
    
}
