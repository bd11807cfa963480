/*
 * Builds a PoiInfo from one JSON object, giving each field an explicit default when its key is
 * missing or of the wrong type.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.microtask.model.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiInfoJSONParser implements IJSONObjectParser<PoiInfo> {

    @Override
    public PoiInfo parse(JSONObject jsonObject) {
        // A null object yields null rather than a PoiInfo holding only defaults.
        if (jsonObject == null) {
            return null;
        }
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.setStatus(jsonObject.optInt("status", 0));
        poiInfo.setGuid(jsonObject.optString("bid", ""));
        poiInfo.setAddress(jsonObject.optString("address", ""));
        
        // "loc" is read as a pair, latitude at index 0 and longitude at index 1. Without the array
        // both coordinates keep PoiInfo's initial values, and a one-element array gives longitude
        // 0.
        JSONArray locationJSONArray = jsonObject.optJSONArray("loc");
        if (locationJSONArray != null) {
            poiInfo.setLatitude(locationJSONArray.optDouble(0, 0));
            poiInfo.setLongitude(locationJSONArray.optDouble(1, 0));
        }
        
        poiInfo.setMajor(jsonObject.optString("major", ""));
        poiInfo.setName(jsonObject.optString("name", ""));
        // A missing city code becomes -1. Missing max and min numbers become 10 and 5.
        poiInfo.setCityCode(jsonObject.optInt("citycode", -1));
        poiInfo.setCityName(jsonObject.optString("cityname", ""));
        poiInfo.setMaxNum(jsonObject.optInt("max_num", 10));
        poiInfo.setMinNum(jsonObject.optInt("min_num", 5));
        
        return poiInfo;
    }

}
