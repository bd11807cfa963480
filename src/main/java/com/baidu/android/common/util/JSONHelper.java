package com.baidu.android.common.util;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    /**
     * Get php-style unix timestamp as java Date
     * @param obj json object to retrieve timestamp
     * @param name id of the timestamp in json
     * @param defaultDate default date if retrieve is failed.
     * @return
     * @throws JSONException
     */
    public static Date getPHPLongAsDate(JSONObject obj, String name, Date defaultDate) throws JSONException{
        Date date = defaultDate;
        // A missing key or JSON null gives defaultDate; a non-numeric value throws JSONException.
        if(!obj.isNull(name)){
            // php use second, java use millisecond.
            Long numDate = 1000L * obj.getLong(name);
            // e.g. 60 seconds becomes 60000 ms after the epoch.
            date = new Date(numDate);
        }
        
        return date;
    }

}
