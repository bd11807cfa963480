/*
 * Composes a list of models into a JSONArray by calling the injected per-item composer, skipping
 * null models and null results. A failing item does not stop the loop: failures are collected and
 * reported together after every item has been tried.
 */
package com.baidu.android.common.model.json;

import com.baidu.android.common.execute.exception.AggregateException;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONObjectArrayComposer<T> implements IJSONArrayComposer<T> {

    private IJSONObjectComposer<T> _composer;

    @Inject
    public JSONObjectArrayComposer(IJSONObjectComposer<T> composer) {
        this._composer = composer;
    }

    @Override
    public JSONArray compose(List<T> list) {
        Map<Object, Exception> exMap = new HashMap<Object, Exception>();
        JSONArray rtn = new JSONArray();
        // The list itself must not be null; a null list throws NullPointerException here.
        for (T model : list) {
            if (model != null) {
                try {
                    JSONObject obj = _composer.compose(model);
                    if (obj != null) {
                        rtn.put(obj);
                    }
                } catch (Exception ex) {
                    exMap.put(model, ex);
                }
            }
        }
        if (exMap.size() > 0) {
            // The exception carries the partly filled array, so callers can still use the items
            // that did compose.
            throw new AggregateException("Failed to compose " + exMap.size() + " items.", exMap, rtn);
        }
        return rtn;
    }
}
