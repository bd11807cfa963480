/*
 * Builds a JSON object from a file-to-URL map entry, pairing the file's short name with the URL
 * string held as the entry's value. As in the plain file composer, the part that can throw
 * JSONException is passed to JSONObjectHelper.compose.
 */
package com.baidu.android.crowdtestapi.task.ws;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileFieldWithUrlComposer implements IJSONObjectComposer<Map.Entry<File, String>> {

    @Override
    public JSONObject compose(Map.Entry<File, String> object) {
        return JSONObjectHelper.compose(object,
                new JSONObjectHelper.IJSONObjectComposerWithException<Map.Entry<File, String>>() {

            @Override
            public JSONObject compose(Map.Entry<File, String> object) throws JSONException {
                JSONObject jobj = new JSONObject();
                // The key supplies name through File.getName and the value becomes url; a null
                // value leaves url out, since JSONObject.put with null removes the key.
                jobj.put("name", object.getKey().getName());
                jobj.put("url", object.getValue());
                return jobj;
            }

        });
    }
}
