/*
 * Converts one uploaded shot to and from a JSON object. Parsing reads description, local path
 * ("file_path"), remote URL ("file") and "take_date", and fills the rest with fixed values: empty
 * tag and md5, IMAGE_FILE type and null content. Composing writes take_date, file_path, the URL
 * under both "photo" and "file", and description; tag, type, content and md5 are not written. Each
 * direction hands a callback that may throw JSONException to JSONObjectHelper.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.collection_common.model.json.JSONObjectHelper.IJSONObjectComposerWithException;
import com.baidu.android.collection_common.model.json.JSONObjectHelper.IJSONObjectParserWithException;
import com.baidu.android.microtask.model.TaggedFile;
import com.baidu.android.microtask.model.TaggedUrlFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShootUploadUrlEntryJSONConvertor implements IJSONObjectParser<TaggedUrlFile>, IJSONObjectComposer<TaggedUrlFile>{

    @Override
    public TaggedUrlFile parse(JSONObject jsonObject) {
        return JSONObjectHelper.parse(jsonObject, new IJSONObjectParserWithException<TaggedUrlFile>() {
            @Override
            public TaggedUrlFile parse(JSONObject targetJSONObject)
                    throws JSONException {
                // A null object inside the callback yields a null entry.
                if (targetJSONObject == null) {
                    return null;
                }

                String description = targetJSONObject.optString("description","");
                // optString without a fallback gives an empty string for a missing key, so a
                // missing file_path becomes new File(""), never a null file.
                String photoLocalPath = targetJSONObject.optString("file_path");
                // The URL is read only from "file"; the "photo" key that compose also writes is
                // not read.
                String photoRemotePath = targetJSONObject.optString("file");
                String photoTS = targetJSONObject.optString("take_date","");

                // Arguments are in the order ShootUploadListUserInputConvertor also uses: tag,
                // file, type, content, description, md5, URL, take date.
                return new TaggedUrlFile("",new File(photoLocalPath),TaggedFile.IMAGE_FILE,null,description,"",photoRemotePath,photoTS);
            }
        });
    }

    @Override
    public JSONObject compose(TaggedUrlFile taggedUrlFile) {
        return JSONObjectHelper.compose(taggedUrlFile, new IJSONObjectComposerWithException<TaggedUrlFile>() {
            @Override
            public JSONObject compose(TaggedUrlFile targetObject)
                    throws JSONException {
                // A null entry composes to null rather than an empty object.
                if (targetObject == null) {
                    return null;
                }
                JSONObject targetJSONObject = new JSONObject();
                // The formatter uses the default locale and time zone, so the take_date text
                // depends on device settings.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Comes from the file's last-modified time. A file no longer on the device keeps
                // the stored take date.
                targetJSONObject.put("take_date", targetObject.getFile().exists() ? format.format(new Date(targetObject.getFile().lastModified())) : targetObject.getTakeDate());
                // getFile() must be non-null here. Entries from parse always carry a File, even
                // one with an empty path.
                targetJSONObject.put("file_path", targetObject.getFile().getPath());
                // The URL is written under two keys, and parse reads it back only from "file".
                targetJSONObject.put("photo", targetObject.getUrl());
                targetJSONObject.put("file", targetObject.getUrl());
                targetJSONObject.put("description", targetObject.getDescription());
                return targetJSONObject;
            }
        });
    }

}
