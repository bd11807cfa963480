/*
 * Turns an upload response JSON object into a FileUploadResult, returning null unless the object
 * exists, its result field is exactly Success and its data field is an array.
 */
package com.baidu.android.crowdtestapi.task.ws;

import android.text.TextUtils;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUploadResultParser implements IJSONObjectParser<FileUploadResult> {

    @Override
    public FileUploadResult parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        // optString gives an empty string when result is absent, which fails the case-sensitive
        // comparison below.
        String result = object.optString("result");
        if (!TextUtils.equals(result, "Success")) {
            return null;
        }
        JSONArray jfiles = object.optJSONArray("data");
        if (jfiles == null) {
            return null;
        }
        FileUploadResult ret = new FileUploadResult();
        // Each element that is a JSON object becomes one entry and other elements are skipped, so
        // an empty data array gives an empty result, not null.
        for (int i = 0; i < jfiles.length(); i++) {
            JSONObject jfile = jfiles.optJSONObject(i);
            if (jfile == null) {
                continue;
            }
            // A missing url or name key becomes an empty string, not null.
            String url = jfile.optString("url", "");
            String name = jfile.optString("name", "");
            ret.addFileUrl(name, url);
        }
        return ret;
    }

}
