/*
 * Parses one scene's detailed scores. The "list" array becomes score records through the DI-bound
 * ScoreRecord parser, and the nested "task_scene" object becomes the scene through the DI-bound
 * ITaskScene parser; both are packed into one SceneAndDetailScore.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.SceneAndDetailScore;
import com.baidu.android.microtask.ScoreRecord;
import com.google.inject.TypeLiteral;

import java.util.List;

import org.json.JSONObject;

public class ScoreRecordListParser implements IJSONObjectParser<SceneAndDetailScore> {

    @Override
    public SceneAndDetailScore parse(JSONObject jsonObject) {
        JSONObjectArrayParser<ScoreRecord> objectArrayParser =
                new JSONObjectArrayParser<ScoreRecord>(DI.getInstance(new TypeLiteral<IJSONObjectParser<ScoreRecord>>() { }));
        // optJSONArray gives null when "list" is missing or not an array.
        List<ScoreRecord> scoreList = objectArrayParser.parse(jsonObject.optJSONArray("list"));
        // The scene comes from the nested "task_scene" object. optJSONObject gives null when it is
        // missing, and that null is handed to the scene parser as is.
        ITaskScene taskScene = DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskScene>>() { }).parse(jsonObject.optJSONObject("task_scene"));
        return new SceneAndDetailScore(taskScene, scoreList);
    }

}
