package com.baidu.android.collection_common.util;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    /**
     * Reads a timestamp given in seconds and converts it to a Date.
     */
    public static Date getPHPLongAsDate(JSONObject json, String key,
            Date defaultValue) throws JSONException {
        // A missing key or a JSON null yields defaultValue.
        if (json.isNull(key)) {
            return defaultValue;
        } else {
            // Seconds times 1000 in long: 1500000000 becomes 1500000000000 ms.
            Long rawDate = json.getLong(key) * 1000;
            return new Date(rawDate);
        }
    }

}
