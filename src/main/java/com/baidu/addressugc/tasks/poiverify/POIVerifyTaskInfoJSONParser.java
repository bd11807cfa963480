/*
 * Builds POIVerifyTaskInfo objects from JSON. The base parser fills in the common fields, an
 * optional x/y pair then becomes the task's target point, and the extra string is ignored.
 */
package com.baidu.addressugc.tasks.poiverify;

import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI任务的JSON解析器
 * 
 */
public class POIVerifyTaskInfoJSONParser extends AbstractTaskInfoJSONParser<POIVerifyTaskInfo> {

    @Override
    protected POIVerifyTaskInfo createTaskInfo() {
        return new POIVerifyTaskInfo();
    }

    @Override
    protected void additionalProcess(POIVerifyTaskInfo taskInfo, JSONObject jsonObj)
            throws JSONException {
        super.additionalProcess(taskInfo, jsonObj);
        // 如果需要解析单点的部分，需要在覆盖additionalProcess方法时先调用父类的additionalProcess方法。
        if (jsonObj.has("x") && jsonObj.has("y")) {
            // If a key is present but its value is not numeric, optDouble returns NaN instead of
            // throwing, so the point can hold NaN.
            double x = jsonObj.optDouble("x");
            double y = jsonObj.optDouble("y");
            // The arguments go in (y, x) order; for example, x=116.3 and y=39.9 give
            // CommonGeoPoint(39.9, 116.3).
            CommonGeoPoint point = new CommonGeoPoint(y, x);
            taskInfo.setPoint(point);
        }
    }

    @Override
    protected void processExtra(POIVerifyTaskInfo taskInfo, String extra) {
    }

}
