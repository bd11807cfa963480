/*
 * Converts a string-described task award to and from JSON, with each direction run inside a
 * JSONObjectHelper callback that may throw JSONException. compose writes the award's extra, value
 * and type, while parse reads back only extra and builds a StrDescTaskAward from it.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.taskaward.StrDescTaskAward;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * StrDescTaskAward的json转换器。
 * 
 */
public class StrDescTaskAwardJSONConvertor implements IJSONObjectParser<ITaskAward>,IJSONObjectComposer<ITaskAward>{

    @Override
    public JSONObject compose(ITaskAward data) {
        return JSONObjectHelper.compose(data, new JSONObjectHelper.IJSONObjectComposerWithException<ITaskAward>() {
            @Override
            public JSONObject compose(ITaskAward data) throws JSONException {
                // A null award yields null rather than an empty JSON object.
                if(data ==null)return null;
                JSONObject result = new JSONObject();
                result.put("extra", data.getExtra());
                result.put("value", data.getValue());
                result.put("type", data.getType());
                return result;
            }
        });
    }

    @Override
    public ITaskAward parse(JSONObject data) {
        return JSONObjectHelper.parse(data,new JSONObjectHelper.IJSONObjectParserWithException<ITaskAward>() {

            @Override
            public ITaskAward parse(JSONObject data) throws JSONException {
                if(data ==null)return null;
                // Only "extra" is read here; optString returns "" when the key is missing, so an
                // award is still created.
                return new StrDescTaskAward(data.optString("extra"));
            }
        });
    }

}
