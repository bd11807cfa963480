/*
 * Reads the array stored under the given name in a JSON object and parses each element with the
 * item parser, gathering item failures instead of stopping at the first. A null object, a missing
 * name or a value that is not an array yields an empty list. The body runs inside
 * JSONObjectHelper.parse, so a JSONException becomes an IllegalArgumentException.
 */
package com.baidu.android.common.model.json;

import com.baidu.android.common.execute.exception.AggregateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Description : Parse Array of objects inside a JSONObject to a Java List
 */
public class JSONObjectListParser<T> implements IJSONObjectParser<List<T>> {

    private String _listName;
    private IJSONObjectParser<T> _itemParser;

    public JSONObjectListParser(String listName, IJSONObjectParser<T> itemParser) {
        _listName = listName;
        _itemParser = itemParser;
    }

    @Override
    public List<T> parse(JSONObject obj) {
        return JSONObjectHelper.parse(obj, new JSONObjectHelper.IJSONObjectParserWithException<List<T>>() {
            @Override
            public List<T> parse(JSONObject obj) throws JSONException {
                List<T> rtn = new Vector<T>();
                if (obj != null) {
                    JSONArray array = obj.optJSONArray(_listName);
                    if (array != null) {
                        Map<Object, Exception> exMap = new HashMap<Object, Exception>();
                        for (int i = 0, length = array.length(); i < length; i++) {
                            // Unlike optJSONObject, getJSONObject throws JSONException for an
                            // element that is not an object. That exception is raised outside the
                            // try below, so it ends the whole parse as an IllegalArgumentException
                            // instead of being collected.
                            JSONObject itemObj = array.getJSONObject(i);
                            if (itemObj != null) {
                                try {
                                    T item = _itemParser.parse(itemObj);
                                    if (item != null) {
                                        rtn.add(item);
                                    }
                                } catch (Exception ex) {
                                    exMap.put(itemObj, ex);
                                }
                            }
                        }
                        // Failures are thrown only after every element has been tried, with the
                        // partly filled list attached, and only when the array exists.
                        if (exMap.size() > 0) {
                            throw new AggregateException("Failed to parse " + exMap.size() + " items.", exMap, rtn);
                        }
                    }
                }
                return rtn;
            }
        });
    }
}
