/*
 * Result callbacks for share and auth actions, where completion may carry a JSONObject, a
 * JSONArray or nothing.
 */
package com.baidu.android.common.share;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IShareListener {
    void onComplete(JSONObject response);
    void onComplete(JSONArray response);
    void onComplete();
    void onCancel();
    void onError(Exception e);
}
