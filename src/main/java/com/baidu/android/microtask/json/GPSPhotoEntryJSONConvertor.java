/*
 * Converts one photo-with-location entry, a UrlFile paired with an ILocation, to and from a JSON
 * object. Both directions put their JSONException-throwing logic in an anonymous worker that is
 * handed to JSONObjectHelper. The location part is delegated to LocationJSONConvertor under the
 * "gps" key. Parsing rebuilds the UrlFile from "path", "file" and "takeDate", and composing writes
 * those same keys plus "photo".
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.model.UrlFile;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GPSPhotoEntryJSONConvertor implements IJSONObjectParser<ISerializableEntry<UrlFile, ILocation>>,
                            IJSONObjectComposer<ISerializableEntry<UrlFile, ILocation>> {

    @Override
    public ISerializableEntry<UrlFile, ILocation> parse(JSONObject gpsPhotoEntry) {
        JSONObjectHelper.IJSONObjectParserWithException<ISerializableEntry<UrlFile, ILocation>> parser =
                        new JSONObjectHelper.IJSONObjectParserWithException<ISerializableEntry<UrlFile, ILocation>>() {
                
            public ISerializableEntry<UrlFile, ILocation> parse(JSONObject gpsPhotoEntry) throws JSONException {
                if (gpsPhotoEntry == null) {
                    return null;
                }
                // An object with no "gps" object yields null rather than an entry without a
                // location.
                JSONObject gpsJSON = gpsPhotoEntry.optJSONObject("gps");
                if (gpsJSON == null) {
                    return null;
                }
                
                String path = gpsPhotoEntry.optString("path", "");
                File file = new File(path);
                // An entry whose local path no longer exists is dropped by returning null. A
                // missing "path" defaults to "", and new File("") does not exist, so that case is
                // dropped too.
                if (!file.exists()) {
                    return null;
                }
                
                // A missing "file" or "takeDate" defaults to an empty string instead of failing.
                String url = gpsPhotoEntry.optString("file", "");
                String date = gpsPhotoEntry.optString("takeDate", "");
                UrlFile urlFile = new UrlFile(file, url, date);
                
                ILocation gps = new LocationJSONConvertor().parse(gpsJSON);
                
                return new SimpleEntry<UrlFile, ILocation>(urlFile, gps);
            }
        };
        return JSONObjectHelper.parse(gpsPhotoEntry, parser);
    }

    @Override
    public JSONObject compose(ISerializableEntry<UrlFile, ILocation> gpsPhotoEntry) {
        JSONObjectHelper.IJSONObjectComposerWithException<ISerializableEntry<UrlFile, ILocation>> composer =
                        new JSONObjectHelper.IJSONObjectComposerWithException<ISerializableEntry<UrlFile, ILocation>>() {
            
            public JSONObject compose(ISerializableEntry<UrlFile, ILocation> gpsPhotoEntry) throws JSONException {
                // compose the entry to JSONObject format
                if (gpsPhotoEntry == null) {
                    return null;
                }
                
                JSONObject gpsPhoto = new JSONObject();
                // Both "photo" and "file" receive the URL; parse reads only "file".
                gpsPhoto.put("photo", gpsPhotoEntry.getKey().getUrl());
                gpsPhoto.put("file", gpsPhotoEntry.getKey().getUrl());
                gpsPhoto.put("takeDate", gpsPhotoEntry.getKey().getTakeDate());
                // The absolute path is written so that the existence check in parse looks at the
                // same file again.
                gpsPhoto.put("path", gpsPhotoEntry.getKey().getFile().getAbsolutePath());
                gpsPhoto.put("gps",
                                new LocationJSONConvertor().compose(gpsPhotoEntry.getValue()));
                return gpsPhoto;
            }
        };
        return JSONObjectHelper.compose(gpsPhotoEntry, composer);
    }

}
