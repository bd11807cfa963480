/*
 * Chooses an ITaskInfo parser by the "category" string, used as the DI binding name. Categories
 * with no binding fall back to DefaultTaskInfoJSONParser, and the exception is not logged.
 */
package com.baidu.android.microtask.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.microtask.ITaskInfo;
import com.google.inject.ConfigurationException;
import com.google.inject.TypeLiteral;

import org.json.JSONObject;

public class TaskInfoJSONDispatcher implements IJSONObjectParser<ITaskInfo> {

    @SuppressWarnings("serial")
    @Override
    public ITaskInfo parse(JSONObject data) {
        if(data ==null)return null;
        String category = data.optString("category");
        // A missing or empty category returns null, without trying the fallback parser.
        if(TextUtils.isEmpty(category))return null;
        try{
            return DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskInfo>>(){}, category).parse(data);
        }catch(ConfigurationException e){
            return new DefaultTaskInfoJSONParser().parse(data);
        }
    }
}
