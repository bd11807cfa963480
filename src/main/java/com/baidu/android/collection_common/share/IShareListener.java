/*
 * Result callbacks for sharing and authentication; a completion may carry a JSON object, a JSON
 * array or nothing.
 */
package com.baidu.android.collection_common.share;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IShareListener {
	void onComplete(JSONObject values);
    void onComplete(JSONArray values);
    void onComplete();
    void onError(Exception e);
    void onCancel();
}
