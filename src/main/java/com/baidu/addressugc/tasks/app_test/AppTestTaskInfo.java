/*
 * Task info for the APP_TEST category: the app-download task info plus a step-task extra, which
 * the JSON parser sets only when the extra JSON has a step object.
 */
package com.baidu.addressugc.tasks.app_test;

import com.baidu.addressugc.tasks.download.model.TaskInfoWithAppDownload;
import com.baidu.addressugc.tasks.steptask.model.StepTaskExtra;

public class AppTestTaskInfo extends TaskInfoWithAppDownload {
    private static final long serialVersionUID = 1L;
    public static final String CATEGORY = "APP_TEST";

    private StepTaskExtra _stepTaskExtra;

    public StepTaskExtra getStepTaskInfo() {
        return _stepTaskExtra;
    }

    public void setStepTask(StepTaskExtra stepTask) {
        this._stepTaskExtra = stepTask;
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }

}
