/*
 * Parses the "list" array of a JSON object into score records that may carry scenes. The
 * IJSONObjectParser<ScoreRecordWithTaskScene> bound in DI, such as one reading the optional
 * task_scene, handles each element.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;
import com.google.inject.TypeLiteral;

import java.util.List;

import org.json.JSONObject;

public class ScoreRecordWithSceneListParser implements
        IJSONObjectParser<List<ScoreRecordWithTaskScene>> {

    @Override
    public List<ScoreRecordWithTaskScene> parse(JSONObject jsonObject) {
        // Fetched from DI on each call, so the binding alone decides the element format.
        JSONObjectArrayParser<ScoreRecordWithTaskScene> objectArrayParser =
                new JSONObjectArrayParser<ScoreRecordWithTaskScene>(DI.getInstance(new TypeLiteral<IJSONObjectParser<ScoreRecordWithTaskScene>>() { }));
        // A missing or non-array "list" gives null from optJSONArray, passed on unchanged.
        return objectArrayParser.parse(jsonObject.optJSONArray("list"));
    }

}
