/*
 * Gives the base parser a TaskHistoryRecruitTaskData to fill, so task history tasks carry only the
 * shared fields and nothing extra.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.TaskHistoryRecruitTaskData;

public class TaskHistoryRecruitTaskDataJSONParser extends
        AbstractRecruitTaskDataJSONParser {

    @Override
    protected AbstractRecruitTaskData createData() {
        return new TaskHistoryRecruitTaskData();
    }

}
