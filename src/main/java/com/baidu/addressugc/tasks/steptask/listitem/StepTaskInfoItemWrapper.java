/*
 * Chooses, for each StepTaskInfo, the list item class that the task list UI receives, by reading
 * one field from the info's JSON extra. GEO and APPLYED items also carry a display distance. That
 * distance runs from the task point parsed out of the extra to a current point built from the
 * caller's y and x parameters, and getDistanceForDisplay rounds it. Info of any other type gives
 * null.
 */
package com.baidu.addressugc.tasks.steptask.listitem;

import android.text.TextUtils;

import com.baidu.addressugc.tasks.steptask.model.StepTaskInfo;
import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.GeoUtils;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.AppliedPOITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.CommonGeoTaskInfoItem;
import com.baidu.android.microtask.ui.convertor.CommonImageTaskInfoItem;
import com.baidu.android.microtask.ui.convertor.CommonTaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;
import com.baidu.android.microtask.ui.convertor.SingleLineTaskInfoItem;

import org.json.JSONObject;

/**
 * 该类在服务端返回数据到达客户端UI组件前，对其进行封装。在收到从服务端返回的数据后，
 * 根据TaskInfo的Extra字段中的task_list_view_type选择封装类型。 task_list_view_type字段含义：
 * IMAGE-CommonImageTaskInfoItem GEO-CommonGeoTaskInfoItem USERTEST-SingleLineTaskInfoItem
 * APPLYED-AppliedPOITaskInfoItem，其他情况使用CommonTaskInfoItem
 */
public class StepTaskInfoItemWrapper implements ITaskInfoItemWrapper {

    @Override
    public ITaskInfoItem wrap(ITaskInfo info, IParameters extra) {
        if (info != null && info instanceof StepTaskInfo) {
            // With an empty extra there is no view type to read, so control goes straight to the
            // common item below.
            if (TextUtils.isEmpty(info.getExtra()) == false) {
                String viewType = new JSONDeserializer<String>(
                        new IJSONObjectParser<String>() {

                            @Override
                            public String parse(JSONObject obj) {
                                // optString gives an empty string when the key is absent, which
                                // matches no case below and so leads to the common item.
                                return obj.optString("task_list_view_type");
                            }

                        }).deserialize(info.getExtra());
                // TextUtils.equals accepts null, so a null viewType simply matches none of the
                // cases.
                if (TextUtils.equals(viewType, "IMAGE")) {
                    return new CommonImageTaskInfoItem<StepTaskInfo>(
                            (StepTaskInfo) info, StepTaskInfo.class.getName());
                } else if (TextUtils.equals(viewType, "GEO")) {
                    IGeoPoint taskGeoPoint = InfoExtractor.getGeoPoint(info
                            .getExtra());
                    // The current point is built from the extra parameters, y first and x second,
                    // each 0 when absent; extra must not be null on this path.
                    IGeoPoint currentPointCentered = new CommonGeoPoint(
                            extra.getInt("y", 0),
                            extra.getInt("x", 0));

                    return new CommonGeoTaskInfoItem<StepTaskInfo>(
                            (StepTaskInfo) info, StepTaskInfo.class.getName(),
                            getDistanceForDisplay(taskGeoPoint,
                                    currentPointCentered));
                }else if(TextUtils.equals(viewType, "USERTEST")){
                    return new SingleLineTaskInfoItem<StepTaskInfo>(
                            (StepTaskInfo) info, StepTaskInfo.class.getName());
                    
                }else if(TextUtils.equals(viewType, "APPLYED")){
                    // Same distance computation as the GEO branch, but the result goes into an
                    // AppliedPOITaskInfoItem.
                    IGeoPoint taskGeoPoint = InfoExtractor.getGeoPoint(info
                            .getExtra());
                    IGeoPoint currentPointCentered = new CommonGeoPoint(
                            extra.getInt("y", 0),
                            extra.getInt("x", 0));
                    
                    return new AppliedPOITaskInfoItem<StepTaskInfo>(
                            (StepTaskInfo) info, StepTaskInfo.class.getName(),getDistanceForDisplay(taskGeoPoint,
                                    currentPointCentered));
                        
                }

            }
            // Reached when the extra is empty or its view type matches none of the four names.
            return new CommonTaskInfoItem<StepTaskInfo>((StepTaskInfo) info,
                    StepTaskInfo.class.getName());

        }
        return null;
    }

    /**
     * Returns 0 when either point is null; otherwise it returns the geo distance, cut to an int
     * and then rounded down to a multiple of ten.
     */
    private int getDistanceForDisplay(IGeoPoint taskGeoPoint,
            IGeoPoint currentPoint) {
        int distance = 0;
        if (taskGeoPoint != null && currentPoint != null) {
            distance = (int) GeoUtils
                    .getGeoDistance(taskGeoPoint, currentPoint);
            // For example 1237.8 is cut to 1237 and then becomes 1230; any distance under 10 shows
            // as 0.
            distance = distance / 10 * 10;// 减小距离显示的波动幅度
        }

        return distance;
    }

}
