/*
 * Reports whether a task info's left count differs from -1.
 */
package com.baidu.android.microtask;

public class TaskInfoBizLogicHelper {

    public static boolean ifSetProcessedTask(ITaskInfo taskInfo) {
        return taskInfo.getLeftNum() != -1;
    }

}
