/*
 * Parses the "list" array of a JSON object into scene-and-total-score records. The
 * IJSONObjectParser<SceneAndTotalScore> bound in DI handles each element.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.microtask.SceneAndTotalScore;
import com.google.inject.TypeLiteral;

import java.util.List;

import org.json.JSONObject;

public class SceneAndTotalScoreListParser implements
        IJSONObjectParser<List<SceneAndTotalScore>> {

    @Override
    public List<SceneAndTotalScore> parse(JSONObject jsonObject) {
        // Looked up per call, so each element is parsed by whatever the current binding supplies.
        JSONObjectArrayParser<SceneAndTotalScore> objectArrayParser =
                new JSONObjectArrayParser<SceneAndTotalScore>(DI.getInstance(new TypeLiteral<IJSONObjectParser<SceneAndTotalScore>>() { }));
        // A missing or non-array "list" makes optJSONArray return null, which is passed on as is.
        return objectArrayParser.parse(jsonObject.optJSONArray("list"));
    }

}
