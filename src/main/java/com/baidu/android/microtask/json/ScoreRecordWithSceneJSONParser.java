/*
 * Parses a score record that may carry its scene. Description, updated time and score are read as
 * for a plain score record, and a nested task_scene object, when present, is parsed by the
 * DI-bound ITaskScene parser and attached.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;
import com.google.inject.TypeLiteral;

import org.json.JSONObject;

public class ScoreRecordWithSceneJSONParser implements
        IJSONObjectParser<ScoreRecordWithTaskScene> {

    @Override
    public ScoreRecordWithTaskScene parse(JSONObject jsonObject) {
        // Missing description or score become an empty string and 0.
        ScoreRecordWithTaskScene scoreRecord = new ScoreRecordWithTaskScene(jsonObject.optString("description"), DateTimeUtil.parserFormDisplayString(jsonObject.optString("updated"), null), jsonObject.optInt("score"));
        // Records without a task_scene object get no scene set, and the scene parser is not called
        // for them.
        if (jsonObject.optJSONObject("task_scene") != null) {
            ITaskScene taskScene = DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskScene>>() { }).parse(jsonObject.optJSONObject("task_scene"));
            scoreRecord.setScene(taskScene);
        }
        return scoreRecord;
    }

}
