/*
 * Gives the base parser a TaskListRecruitTaskData to fill, so task list tasks carry only the
 * shared fields and nothing extra.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.TaskListRecruitTaskData;

public class TaskListRecruitTaskDataJSONParser extends
        AbstractRecruitTaskDataJSONParser {

    @Override
    protected AbstractRecruitTaskData createData() {
        return new TaskListRecruitTaskData();
    }

}
