/*
 * Static helpers that pull a single value out of a JSON string, each by wrapping a small anonymous
 * parser in JSONDeserializer. The point helper reads the nested "location" object through
 * GeoPointJSONConvertor, the distance helper reads "allow_distance", and the extra-value helpers
 * read a caller-given key with a fallback. JSONDeserializer decides what happens on text that does
 * not parse.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;

import org.json.JSONObject;

public class InfoExtractor {
    
    /**
     * Returns null when "location" is absent; a location lacking x or y meets
     * GeoPointJSONConvertor's strict reads.
     */
    public static IGeoPoint getGeoPoint(String jsonStr) {
        JSONDeserializer<IGeoPoint> deserializer = new JSONDeserializer<IGeoPoint>(
                    new IJSONObjectParser<IGeoPoint>() {
            public IGeoPoint parse(JSONObject jsonObject) {
                JSONObject o = jsonObject.optJSONObject("location");
                if (o != null) {
                    return new GeoPointJSONConvertor().parse(o);
                } else {
                    return null;
                }
            }
        });
        return deserializer.deserialize(jsonStr);
    }
    
    public static int getAllowedDistance(String jsonStr) {
        JSONDeserializer<Integer> deserializer = new JSONDeserializer<Integer>(
                    new IJSONObjectParser<Integer>() {
            public Integer parse(JSONObject joSource) {
                // -1 marks a missing or non-numeric "allow_distance".
                return joSource.optInt("allow_distance", -1);
            }
        });
        // The Integer is unboxed on return, so a null from the deserializer would throw
        // NullPointerException; the boolean and int helpers below behave the same way.
        return deserializer.deserialize(jsonStr);
    }
    
    public static String getStringExtraValue(String jsonStr, final String key) {
        // Null text or a null key returns "" without parsing, and a key missing from the object
        // also gives "".
        if (jsonStr == null || key == null) {
            return "";
        } else {
            JSONDeserializer<String> deserializer = new JSONDeserializer<String>(
                        new IJSONObjectParser<String>() {
                public String parse(JSONObject joSource) {
                    return joSource.optString(key, "");
                }
            });
            return deserializer.deserialize(jsonStr);
        }
    }
    
    public static boolean getBooleanExtraValue(String jsonStr, final String key) {
        // Null text or a null key gives false without parsing, and a missing or non-boolean value
        // gives false too.
        if (jsonStr == null || key == null) {
            return false;
        } else {
            JSONDeserializer<Boolean> deserializer = new JSONDeserializer<Boolean>(
                        new IJSONObjectParser<Boolean>() {
                public Boolean parse(JSONObject joSource) {
                    return joSource.optBoolean(key, false);
                }
            });
            return deserializer.deserialize(jsonStr);
        }
    }
    
    public static int getIntExtraValue(String jsonStr, final String key, final int defaultValue) {
        // The caller's default covers null text, a null key, and a key that is missing or
        // non-numeric. For example, getIntExtraValue("{}", "n", 5) returns 5.
        if (jsonStr == null || key == null) {
            return defaultValue;
        } else {
            JSONDeserializer<Integer> deserializer = new JSONDeserializer<Integer>(
                    new IJSONObjectParser<Integer>() {
                        public Integer parse(JSONObject joSource) {
                            return joSource.optInt(key, defaultValue);
                        }
                    });
            return deserializer.deserialize(jsonStr);
        }
    }
    
    public static JSONObject getJSONObjectExtraValue(String jsonStr, final String key) {
        // Returns null for null input, and also when the key is missing or its value is not an
        // object.
        if (jsonStr == null || key == null) {
            return null;
        } else {
            JSONDeserializer<JSONObject> deserializer = new JSONDeserializer<JSONObject>(
                        new IJSONObjectParser<JSONObject>() {
                public JSONObject parse(JSONObject obj) {
                    return obj.optJSONObject(key);
                }
            });
            return deserializer.deserialize(jsonStr);
        }
    }
    

}
