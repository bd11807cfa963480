/*
 * Parses a task point from JSON that must hold task_id, y and x. The values are read eagerly into
 * final locals, so the returned point no longer depends on the JSONObject after parsing.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.ITaskPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析任务点信息,解析出的任务点包含以下属性:
 * <ul>
 * <li>{@link IGeoPoint}</li>
 * <li>{@link ITaskPoint#getServerId()}</li>
 * </ul>
 * 
 */
public class TaskPointParser implements IJSONObjectParser<ITaskPoint> {
    
    @Override
    public ITaskPoint parse(JSONObject data) {
        return JSONObjectHelper.parse(data, new JSONObjectHelper.IJSONObjectParserWithException<ITaskPoint>() {
            @Override
            public ITaskPoint parse(JSONObject data) throws JSONException {
                if (data == null) {
                    return null;
                }
                // getLong and getDouble throw JSONException when a key is missing or not numeric,
                // unlike the opt methods. The exception leaves this callback and goes to
                // JSONObjectHelper.parse.
                final long serverId = data.getLong("task_id");
                final double y = data.getDouble("y");
                final double x = data.getDouble("x");
                return new ITaskPoint() {
                    @Override
                    public long getServerId() {
                        return serverId;
                    }
                    
                    @Override
                    public IGeoPoint getPoint() {
                        // A new CommonGeoPoint is built on each call, with y passed before x.
                        return new CommonGeoPoint(y, x);
                    }
                };
            }
        });
    }
    
}
