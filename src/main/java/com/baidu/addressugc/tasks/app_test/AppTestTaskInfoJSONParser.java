/*
 * Parses APP_TEST task info from JSON. The base parser first handles the common extra fields. The
 * same extra string is then read again, for the download app details and an optional step block.
 */
package com.baidu.addressugc.tasks.app_test;

import com.baidu.addressugc.tasks.download.model.DownloadAppInfo;
import com.baidu.addressugc.tasks.steptask.json.StepTaskExtraParser;
import com.baidu.addressugc.tasks.steptask.model.StepTaskExtra;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;
import com.google.inject.TypeLiteral;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTestTaskInfoJSONParser extends
        AbstractTaskInfoJSONParser<AppTestTaskInfo> {

    @Override
    protected AppTestTaskInfo createTaskInfo() {
        return new AppTestTaskInfo();
    }


    @Override
    protected void processExtra(AppTestTaskInfo taskInfo, String extraString) {
        super.processExtra(taskInfo, extraString);

        try {
            // A malformed extra string throws here and is only logged. The download info and step
            // extra stay unset, even though the base class has already processed the same string.
            JSONObject json = new JSONObject(extraString);

            // The download-info parser is resolved through the DI container, so its concrete type
            // depends on the injection bindings; it is given the whole extra object, not a nested
            // key.
            IJSONObjectParser<DownloadAppInfo> downloadAppInfoParser = DI
                    .getInstance(new TypeLiteral<IJSONObjectParser<DownloadAppInfo>>() {
                    });
            DownloadAppInfo downloadAppInfo = downloadAppInfoParser
                    .parse(json);
            taskInfo.setDownloadAppInfo(downloadAppInfo);

            JSONObject stepTaskInfo = json.optJSONObject("step");
            // Without a step object the step extra is left unset, so getStepTaskInfo returns null
            // for that info.
            if (stepTaskInfo != null) {
                StepTaskExtraParser stepTaskParser = new StepTaskExtraParser();
                StepTaskExtra stepTaskExtra = stepTaskParser.parse(stepTaskInfo);
                taskInfo.setStepTask(stepTaskExtra);
            }

        } catch (JSONException e) {
            LogHelper.log(e);
        }

    }

}
