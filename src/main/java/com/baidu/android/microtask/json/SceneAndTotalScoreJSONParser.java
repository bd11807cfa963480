/*
 * Reads a scene and its total score from one JSON object. The DI-supplied ITaskScene parser reads
 * the scene fields from that object, and "total_score" is read here.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.SceneAndTotalScore;
import com.google.inject.TypeLiteral;

import org.json.JSONObject;

public class SceneAndTotalScoreJSONParser implements IJSONObjectParser<SceneAndTotalScore> {

    @Override
    public SceneAndTotalScore parse(JSONObject jsonObject) {
        // The whole object goes to the scene parser, not a nested one, so the scene keys and
        // total_score sit side by side.
        ITaskScene taskScene = DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskScene>>() { }).parse(jsonObject);
        // optInt gives 0 when total_score is absent.
        int totalScore = jsonObject.optInt("total_score");
        SceneAndTotalScore sceneAndTotalScore = new SceneAndTotalScore();
        sceneAndTotalScore.setScene(taskScene);
        sceneAndTotalScore.setTotalScore(totalScore);
        return sceneAndTotalScore;
    }

}
