/*
 * Converts a UrlFile to and from JSON. compose writes the URL under both "photo" and "file", the
 * local file's absolute path under "path" (or "" when there is no file), and the take date. parse
 * rebuilds the UrlFile from "file", "path" and "takeDate".
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.model.UrlFile;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link UrlFile}的Json转换器。
 * 
 */
public class UrlFileEntryJSONConvertor implements IJSONObjectParser<UrlFile>,IJSONObjectComposer<UrlFile>{

    @Override
    public JSONObject compose(UrlFile data) {
        return JSONObjectHelper.compose(data, new JSONObjectHelper.IJSONObjectComposerWithException<UrlFile>() {

            @Override
            public JSONObject compose(UrlFile data) throws JSONException {
                if(data ==null)return null;
                JSONObject result = new JSONObject();
                result.put("photo", data.getUrl());
                result.put("file", data.getUrl());
                // A null file becomes "", so the "path" key is always present in the output.
                result.put("path", data.getFile() ==null?"":data.getFile().getAbsolutePath());
                result.put("takeDate", data.getTakeDate());
                return result;
            }
        });
    }

    @Override
    public UrlFile parse(JSONObject data) {
        return JSONObjectHelper.parse(data, new JSONObjectHelper.IJSONObjectParserWithException<UrlFile>() {

            @Override
            public UrlFile parse(JSONObject data) throws JSONException {
                if(data ==null)return null;
                String photo = data.optString("photo", "");
                String url = data.optString("file", "");
                String filepath = data.optString("path", "");
                // Every field falls back to "" when its key is absent.
                String takeDate = data.optString("takeDate","");

                // An empty path still produces a File built from "", not null. A UrlFile composed
                // with no file therefore comes back holding a File with an empty path.
                return new UrlFile(new File(filepath), url, takeDate);
            }
        });
    }

}
