/*
 * Converts a geographic point to and from a JSON object that holds longitude under "x" and
 * latitude under "y". Both directions hand their JSONException-throwing logic to JSONObjectHelper,
 * and a null point or object maps to null.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoPointJSONConvertor implements IJSONObjectParser<IGeoPoint>,
                                              IJSONObjectComposer<IGeoPoint> {

    public IGeoPoint parse(JSONObject geoPointJSON) {
        JSONObjectHelper.IJSONObjectParserWithException<IGeoPoint> parser =
                new JSONObjectHelper.IJSONObjectParserWithException<IGeoPoint>() {
            
            public IGeoPoint parse(JSONObject point) throws JSONException {
                if (point == null) {
                    return null;
                }
                // getDouble, unlike optDouble, throws when a coordinate is missing or not numeric.
                // An incomplete point therefore fails here instead of defaulting, and
                // JSONObjectHelper.parse decides how that failure is reported.
                double y = point.getDouble("y");
                double x = point.getDouble("x");
                // y is passed first and x second, matching compose, which writes latitude to "y".
                // For example, {"x":116.4,"y":39.9} gives latitude 39.9 and longitude 116.4.
                return new CommonGeoPoint(y, x);
            }
        };
        return JSONObjectHelper.parse(geoPointJSON, parser);
    }

    public JSONObject compose(IGeoPoint point) {
        JSONObjectHelper.IJSONObjectComposerWithException<IGeoPoint> composer =
                new JSONObjectHelper.IJSONObjectComposerWithException<IGeoPoint>() {
            
            public JSONObject compose(IGeoPoint point) throws JSONException {
                if (point == null) {
                    return null;
                }
                JSONObject geoPoint = new JSONObject();
                geoPoint.put("x", point.getLongitude());
                geoPoint.put("y", point.getLatitude());
                return geoPoint;
            }
        };
        return JSONObjectHelper.compose(point, composer);
    }

}
