/*
 * Converts a task award to and from a JSON object. Each direction wraps its field work in a
 * callback that may throw JSONException and passes it to JSONObjectHelper together with the input.
 * Parsing reads only "value" and always builds an RMBTaskAward, while composing writes both
 * "value" and "type", so a composed object carries a type key that parsing ignores.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.collection_common.model.json.JSONObjectHelper.IJSONObjectComposerWithException;
import com.baidu.android.collection_common.model.json.JSONObjectHelper.IJSONObjectParserWithException;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.taskaward.RMBTaskAward;

import org.json.JSONException;
import org.json.JSONObject;

public class RMBTaskAwardJSONConvertor implements IJSONObjectParser<ITaskAward>, IJSONObjectComposer<ITaskAward>{

    @Override
    public ITaskAward parse(JSONObject jsonObject) {
        return JSONObjectHelper.parse(jsonObject, new IJSONObjectParserWithException<ITaskAward>() {
            @Override
            public ITaskAward parse(JSONObject targetJSONObject)
                    throws JSONException {
                // A null object reaching the callback gives a null award.
                if (targetJSONObject == null) {
                    return null;
                }
                // optInt gives 0 when "value" is missing or not numeric. The "type" key is not
                // consulted here.
                return new RMBTaskAward(targetJSONObject.optInt("value"));
            }
        });
    }

    /**
     * Accepts any ITaskAward, not only RMBTaskAward. The award's own getValue and getType fill the
     * JSON.
     */
    @Override
    public JSONObject compose(ITaskAward rmbTaskAward) {
        return JSONObjectHelper.compose(rmbTaskAward, new IJSONObjectComposerWithException<ITaskAward>() {
            @Override
            public JSONObject compose(ITaskAward taskAward) throws JSONException {
                // A null award inside the callback composes to null rather than an empty object.
                if (taskAward == null) {
                    return null;
                }
                JSONObject targetJSONObject = new JSONObject();
                targetJSONObject.put("value", taskAward.getValue());
                targetJSONObject.put("type", taskAward.getType());
                return targetJSONObject;
            }
        });
    }

}
