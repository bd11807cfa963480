/*
 * Wraps a list of models in a JSON object that holds a single named array, for example listName
 * mapped to one entry per composed item. An item composer builds each entry, and null items and
 * null results are dropped. The body runs inside JSONObjectHelper.compose, so a JSONException from
 * put, such as one raised for a null list name, surfaces as a RuntimeException. Item failures are
 * instead gathered into one AggregateException.
 */
package com.baidu.android.common.model.json;

import com.baidu.android.common.execute.exception.AggregateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectListComposer<T> implements IJSONObjectComposer<List<T>> {

    private String _listName;
    private IJSONObjectComposer<T> _itemComposer;

    public JSONObjectListComposer(String listName, IJSONObjectComposer<T> itemComposer) {
        _listName = listName;
        _itemComposer = itemComposer;
    }

    @Override
    public JSONObject compose(List<T> list) {
        return JSONObjectHelper.compose(list, new JSONObjectHelper.IJSONObjectComposerWithException<List<T>>() {
            @Override
            public JSONObject compose(List<T> list) throws JSONException {
                JSONObject rtn = new JSONObject();
                JSONArray array = new JSONArray();
                Map<Object, Exception> exMap = new HashMap<Object, Exception>();
                // A null list is not an error: the result still maps the name to an empty array.
                if (list != null) {
                    for (T item : list) {
                        if (item != null) {
                            try {
                                JSONObject itemObj = _itemComposer.compose(item);
                                if (itemObj != null) {
                                    array.put(itemObj);
                                }
                            } catch (Exception ex) {
                                exMap.put(item, ex);
                            }
                        }
                    }
                }
                // The array is attached before any failure is raised, so the AggregateException
                // carries the object with every item that did compose.
                rtn.put(_listName, array);
                if (exMap.size() > 0) {
                    throw new AggregateException("Failed to compose " + exMap.size() + " items.", exMap, rtn);
                }
                return rtn;
            }
        });
    }
}
