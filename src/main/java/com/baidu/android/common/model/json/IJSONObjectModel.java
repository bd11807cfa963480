/*
 * A model that can render itself as a JSON object.
 */
package com.baidu.android.common.model.json;

import org.json.JSONObject;

public interface IJSONObjectModel {
    JSONObject toJSONObject();
}
