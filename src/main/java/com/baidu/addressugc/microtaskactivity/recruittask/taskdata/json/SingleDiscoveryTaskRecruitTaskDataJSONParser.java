/*
 * Gives the base parser a SingleDiscoveryTaskRecruitTaskData to fill, so single discovery tasks
 * carry only the shared fields and nothing extra.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.SingleDiscoveryTaskRecruitTaskData;

public class SingleDiscoveryTaskRecruitTaskDataJSONParser extends
        AbstractRecruitTaskDataJSONParser {

    @Override
    protected AbstractRecruitTaskData createData() {
        return new SingleDiscoveryTaskRecruitTaskData();
    }

}
