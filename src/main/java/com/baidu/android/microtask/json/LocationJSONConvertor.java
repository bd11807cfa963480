/*
 * Converts an ILocation to and from a JSON object with the keys x (longitude), y (latitude), type,
 * radius and direction. Both directions hand their throwing logic to JSONObjectHelper. The type
 * code is written as "GPS", "NON_GPS" or "EMPTY" and mapped back, with any other text read as -1.
 */
package com.baidu.android.microtask.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.CommonLocation;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationJSONConvertor implements IJSONObjectParser<ILocation>,
                                              IJSONObjectComposer<ILocation> {

    @Override
    public JSONObject compose(ILocation loc) {
        JSONObjectHelper.IJSONObjectComposerWithException<ILocation> composer =
                new JSONObjectHelper.IJSONObjectComposerWithException<ILocation>() {

            @Override
            public JSONObject compose(ILocation loc) throws JSONException {
                if (loc == null) {
                    return null;
                }
                JSONObject location = new JSONObject();
                // Only the location itself is null-checked; its geo point must be non-null here.
                location.put("x", loc.getGeoPoint().getLongitude());
                location.put("y", loc.getGeoPoint().getLatitude());
                // "EMPTY" stands for every type code other than the two known ones. parse turns it
                // into -1, so such codes do not round-trip.
                String type = "EMPTY";
                // location type: 1 = GPS, 0 = non-GPS
                if (loc.getType() == ILocation.LOCATION_TYPE_GPS) {
                    type = "GPS";
                } else if (loc.getType() == ILocation.LOCATION_TYPE_NON_GPS) {
                    type = "NON_GPS";
                }
                location.put("type", type);
                // Radius is written as a string with exactly two decimals and US symbols, so a
                // comma-decimal device locale cannot change it. For example, 12.5 becomes "12.50".
                location.put("radius", (new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)))
                        .format(loc.getRadius()));
                location.put("direction", loc.getDirection());
                return location;
            }
        };
        return JSONObjectHelper.compose(loc, composer);
    }

    @Override
    public ILocation parse(JSONObject jo) {
        JSONObjectHelper.IJSONObjectParserWithException<ILocation> parser =
                new JSONObjectHelper.IJSONObjectParserWithException<ILocation>() {
            
            @Override
            public ILocation parse(JSONObject location) throws JSONException {
                if (location == null) {
                    return null;
                }
                String type = location.optString("type", "");
                int t;
                if (TextUtils.equals(type, "GPS")) {
                    t = ILocation.LOCATION_TYPE_GPS;
                } else if (TextUtils.equals(type, "NON_GPS")) {
                    t = ILocation.LOCATION_TYPE_NON_GPS;
                } else {
                    t = -1;
                }
                
                // optDouble also converts a numeric string, so the "12.50" written by compose
                // reads back as 12.5 before the cast to float.
                float r = (float) location.optDouble("radius", -1);
                // A missing coordinate, radius or direction defaults to -1 rather than failing, so
                // a partial object still yields a location.
                double x = location.optDouble("x", -1);
                double y = location.optDouble("y", -1);
                float d = (float) location.optDouble("direction", -1);
                // y, the latitude, is passed first, matching compose.
                CommonGeoPoint geoPoint = new CommonGeoPoint(y, x);
                return new CommonLocation(t, geoPoint, d, r);
            }
        };
        return JSONObjectHelper.parse(jo, parser);
    }

}
