/*
 * Turns a multipart-form file field into a JSON object that holds only the file's name. The JSON
 * building, which can throw JSONException, is handed to JSONObjectHelper.compose as an inner
 * composer, so the outer compose method declares no checked exception.
 */
package com.baidu.android.crowdtestapi.task.ws;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;

import org.json.JSONException;
import org.json.JSONObject;

public class FileFieldComposer implements IJSONObjectComposer<HttpRequestSetMultipartFormModifier.FileField> {

    @Override
    public JSONObject compose(HttpRequestSetMultipartFormModifier.FileField object) {
        return JSONObjectHelper.compose(object,
                new JSONObjectHelper.IJSONObjectComposerWithException<HttpRequestSetMultipartFormModifier.FileField>() {

            @Override
            public JSONObject compose(HttpRequestSetMultipartFormModifier.FileField object) throws JSONException {
                JSONObject jobj = new JSONObject();
                // File.getName gives only the last path segment, so a field for /sdcard/a.jpg is
                // written as name a.jpg, not the full path.
                jobj.put("name", object.getFile().getName());
                return jobj;
            }

        });
    }
}
