/*
 * Holds the recruit task list parsed from server JSON. getTaskList creates an empty list on first
 * call and never returns null, so callers add to the returned list directly.
 */
package com.baidu.addressugc.microtaskactivity.recruittask;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;

import java.util.ArrayList;
import java.util.List;

public class RecruitTaskActivityPackage {
    private List<IRecruitTaskData> _taskList = null;

    public List<IRecruitTaskData> getTaskList() {
        if (_taskList == null) {
            _taskList = new ArrayList<IRecruitTaskData>();
        }
        return _taskList;
    }
}
