/*
 * Parses the "list" array of a JSON object into month-and-total score records, giving each element
 * to the IJSONObjectParser<MonthAndTotalScore> that the DI container supplies.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.microtask.MonthAndTotalScore;
import com.google.inject.TypeLiteral;

import java.util.List;

import org.json.JSONObject;

public class MonthAndTotalScoreListParser implements
        IJSONObjectParser<List<MonthAndTotalScore>> {

    @Override
    public List<MonthAndTotalScore> parse(JSONObject jsonObject) {
        // The element parser is looked up on each call, so the DI binding decides how elements are
        // read.
        JSONObjectArrayParser<MonthAndTotalScore> objectArrayParser =
                new JSONObjectArrayParser<MonthAndTotalScore>(DI.getInstance(new TypeLiteral<IJSONObjectParser<MonthAndTotalScore>>() { }));
        // optJSONArray gives null when "list" is missing or not an array, and that value goes to
        // the array parser as is.
        return objectArrayParser.parse(jsonObject.optJSONArray("list"));
    }

}
