/*
 * Turns calls that may throw the checked JSONException into unchecked calls. parse rethrows it as
 * an IllegalArgumentException and compose as a RuntimeException, each keeping the original as its
 * cause. Only JSONException is caught, so other unchecked exceptions, such as the
 * AggregateException from the list helpers, pass through unchanged.
 */
package com.baidu.android.common.model.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Description : Common Helper Class for generating JSONObject
 */
public class JSONObjectHelper {

    public static <T> T parse(JSONObject obj, IJSONObjectParserWithException<T> parser) {
        try {
            return parser.parse(obj);
        } catch (JSONException ex) {
            throw new IllegalArgumentException("Failed to parse JSON Object.", ex);
        }
    }

    /**
     * Same shape as IJSONObjectParser, but allowed to throw JSONException.
     */
    public static interface IJSONObjectParserWithException<T> {
        T parse(JSONObject obj) throws JSONException;
    }

    public static <T> JSONObject compose(T model, IJSONObjectComposerWithException<T> composer) {
        try {
            return composer.compose(model);
        } catch (JSONException ex) {
            throw new RuntimeException("Failed to serialize JSON Model.", ex);
        }
    }

    public static interface IJSONObjectComposerWithException<T> {
        JSONObject compose(T model) throws JSONException;
    }
}
