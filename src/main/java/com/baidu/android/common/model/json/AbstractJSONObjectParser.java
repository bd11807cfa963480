/*
 * Base for parsers whose doParse may throw JSONException. parse delegates through
 * JSONObjectHelper, which turns that exception into an IllegalArgumentException that keeps the
 * original as its cause.
 */
package com.baidu.android.common.model.json;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSONObjectParser<T> implements IJSONObjectParser<T> {

    @Override
    public T parse(JSONObject obj) {
        return JSONObjectHelper.parse(obj, new JSONObjectHelper.IJSONObjectParserWithException<T>() {
            @Override
            public T parse(JSONObject obj) throws JSONException {
                return doParse(obj);
            }
        });
    }

    protected abstract T doParse(JSONObject obj) throws JSONException;
}
