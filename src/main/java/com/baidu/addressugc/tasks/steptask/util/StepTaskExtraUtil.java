/*
 * Extracts step-task data from a task: an AppTestTaskInfo already holds its StepTaskExtra, while
 * any other task has its extra string parsed as a JSON object by an IJSONObjectParser obtained
 * from DI. getLayoutJSON returns that extra's layout string, which getPages reads by taking its
 * pages array and handing it to a DI-supplied Page array parser.
 */
package com.baidu.addressugc.tasks.steptask.util;

import com.baidu.addressugc.tasks.app_test.AppTestTaskInfo;
import com.baidu.addressugc.tasks.steptask.model.Page;
import com.baidu.addressugc.tasks.steptask.model.StepTaskExtra;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.google.inject.TypeLiteral;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepTaskExtraUtil {
    public static StepTaskExtra getStepTaskExtra(ITaskInfo taskInfo) throws JSONException{
        if (taskInfo instanceof AppTestTaskInfo) {
            return ((AppTestTaskInfo) taskInfo).getStepTaskInfo();
        }
        IJSONObjectParser<StepTaskExtra> parser = DI
                .getInstance(new TypeLiteral<IJSONObjectParser<StepTaskExtra>>() {});
        // new JSONObject throws JSONException when the extra string is not a JSON object, and the
        // exception propagates to the caller.
        return parser.parse(new JSONObject(taskInfo.getExtra()));
    }
    
    public static String getLayoutJSON(ITaskInfo taskInfo) throws JSONException{
        StepTaskExtra stepTaskExtra = null;
        if (taskInfo instanceof AppTestTaskInfo) {
            stepTaskExtra = ((AppTestTaskInfo) taskInfo).getStepTaskInfo();
        } else {
            IJSONObjectParser<StepTaskExtra> parser = DI
                    .getInstance(new TypeLiteral<IJSONObjectParser<StepTaskExtra>>() {});
            stepTaskExtra = parser.parse(new JSONObject(taskInfo.getExtra()));
        }
        return stepTaskExtra.getLayout();
    }
    
    public static List<Page> getPages(String jsonData){
        JSONArray jsonPages = getPagesArray(jsonData);
        IJSONArrayParser<Page> parser = DI.getInstance(new TypeLiteral<IJSONArrayParser<Page>>() {});
        return parser.parse(jsonPages);
    }
    
    /**
     * Returns null, after logging, when the text is not a JSON object or has no pages array,
     * because getJSONArray throws JSONException in both cases.
     */
    public static JSONArray getPagesArray(String jsonData){
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            return jsonObj.getJSONArray("pages");
        } catch (JSONException e) {
            LogHelper.log(e);
        }
        return null;
    }
}
