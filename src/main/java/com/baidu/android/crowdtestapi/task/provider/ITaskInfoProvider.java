/*
 * Empty marker interface typed by a task-info class extending ITaskInfo.
 */
package com.baidu.android.crowdtestapi.task.provider;

import com.baidu.android.microtask.ITaskInfo;

public interface ITaskInfoProvider<T extends ITaskInfo> {

}
