/*
 * Builds a HangUpTask in its initial status from a task info and its parsed HangUpInfo. It copies
 * the package and version from the hang-up info, uses the task's name as the display name, and
 * takes the dispatch data from the task's extra.
 */
package com.baidu.addressugc.tasks.hangup.convertor;

import com.baidu.addressugc.tasks.hangup.model.HangUpInfo;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.model.HangUpTask;

public class HangUpTaskWrapper {
    public HangUpTask wrap(ITaskInfo taskInfo, HangUpInfo hangUpInfo) {
        HangUpTask hangUpTask = new HangUpTask();
        hangUpTask.setTaskInfo(taskInfo);
        hangUpTask.setPackageName(hangUpInfo.getPackageName());
        hangUpTask.setVersionName(hangUpInfo.getVersionName());
        hangUpTask.setVersionCode(hangUpInfo.getVersionCode());
        hangUpTask.setDispatchInfo(InfoExtractor.getStringExtraValue(taskInfo.getExtra(), "dispatch_info"));
        // Two-level lookup: the "dispatch_info" value is first taken from the extra, then
        // "start_activity" is read out of that value.
        hangUpTask.setStartUpActivityName(InfoExtractor.getStringExtraValue(InfoExtractor.getStringExtraValue(taskInfo.getExtra(),"dispatch_info"),"start_activity"));
        hangUpTask.setDisplayName(taskInfo.getName());
        hangUpTask.setStatus(HangUpTask.STATUS_INIT);
        return hangUpTask;
    }
}
