/*
 * Builds a ScoreRecord from a JSON object's description, updated time and score.
 * DateTimeUtil.parserFormDisplayString reads the "updated" text, and a missing description or
 * score becomes an empty string or 0.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.microtask.ScoreRecord;

import org.json.JSONObject;

public class ScoreRecordJSONParser implements IJSONObjectParser<ScoreRecord> {

    @Override
    public ScoreRecord parse(JSONObject jsonObject) {
        return new ScoreRecord(jsonObject.optString("description"), DateTimeUtil.parserFormDisplayString(jsonObject.optString("updated"), null), jsonObject.optInt("score"));
    }

}
