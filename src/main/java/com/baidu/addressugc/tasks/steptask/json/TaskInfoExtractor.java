/*
 * Reads task settings out of a JSON string. Each static method wraps a small parser in a
 * JSONDeserializer and hands it the raw text, so the parser only handles the decoded top-level
 * object.
 */
package com.baidu.addressugc.tasks.stepTask.json;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.microtask.json.GeoPointJSONConvertor;

import org.json.JSONObject;

public class TaskInfoExtractor {
    /* 获取任务中心点 */
    public static IGeoPoint getGeoPoint(String extra){
        return new JSONDeserializer<IGeoPoint>(new IJSONObjectParser<IGeoPoint>() {

            @Override
            public IGeoPoint parse(JSONObject obj) {
                JSONObject locationObj = obj.optJSONObject("location");
                // Gives null when the top-level "location" object is absent; otherwise
                // GeoPointJSONConvertor builds the point from that nested object.
                return locationObj!=null ? new GeoPointJSONConvertor().parse(locationObj): null;
            }
        }).deserialize(extra);
    }
    
    /* 获取任务允许距离 */
    public static int getAllowedDistance(String extra){
        return new JSONDeserializer<Integer>(new IJSONObjectParser<Integer>() {

            @Override
            public Integer parse(JSONObject obj) {
                // Falls back to -1 when "allow_distance" is absent or cannot be read as a number.
                return obj.optInt("allow_distance",-1);
            }
        }).deserialize(extra);
    }
}
