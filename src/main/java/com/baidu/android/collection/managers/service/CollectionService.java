/*
 * Base for the services. It turns a JSON reply into CollectionResult with JacksonUtil, either
 * untyped or with a given class for the data field, and logs through logData. Both parse methods
 * return null when the text is empty or cannot be parsed, so callers must check for null.
 */
package com.baidu.android.collection.managers.service;

import android.text.TextUtils;

import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection_common.util.LogHelper;

import org.json.JSONObject;

/**
 * Base class for CollectionService.
 */
public class CollectionService {

    /**
     * Parse JSONObject to result.
     * 
     * @param object object
     * @param dataClass data class
     * @return result
     */
    public CollectionResult parseObjToCResult(JSONObject object, Class<?> dataClass) {
        // object must not be null. TextUtils.isEmpty below also covers a null string from
        // toString.
        String data = object.toString();
        logData("parse data: " + data);

        CollectionResult result = null;
        if (!TextUtils.isEmpty(data)) {
            // dataClass is passed along with CollectionResult, which lets the subclasses cast
            // getData() to that type.
            result = (CollectionResult) JacksonUtil.strToObj(data, CollectionResult.class,
                    dataClass);
        }

        // Failure is only logged; null goes back to the caller.
        if (result == null) {
            logData("parse data fail, data: " + data);
        }

        return result;
    }

    /**
     * Parse JSONObject to result.
     * 
     * @param object object
     * @return result
     */
    public CollectionResult parseObjToCResult(JSONObject object) {
        String data = object.toString();
        logData("parse data: " + data);

        CollectionResult result = null;
        if (!TextUtils.isEmpty(data)) {
            // No data class is given, so getData() has no caller-chosen type here.
            result = JacksonUtil.strToObj(data, CollectionResult.class);
        }

        if (result == null) {
            logData("parse data fail, data: " + data);
        }

        return result;
    }

    /**
     * Log data.
     * 
     * @param data data
     */
    protected void logData(String data) {
        // Logging is switched off when CollectionConstants.isProd() is true.
        if (!CollectionConstants.isProd()) {
            LogHelper.log(this, data);
        }
    }

}
