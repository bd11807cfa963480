/*
 * Gives the base task-info JSON parser a fresh StepTaskInfo to fill.
 */
package com.baidu.addressugc.tasks.steptask.json;

import com.baidu.addressugc.tasks.steptask.model.StepTaskInfo;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;

public class StepTaskInfoJSONParser extends AbstractTaskInfoJSONParser<StepTaskInfo> {

    @Override
    protected StepTaskInfo createTaskInfo() {
        return new StepTaskInfo();
    }
    
}
