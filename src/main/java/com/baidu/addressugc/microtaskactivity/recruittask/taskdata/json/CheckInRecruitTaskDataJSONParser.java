/*
 * Gives the base parser a CheckinRecruitTaskData to fill, so check-in tasks carry only the shared
 * fields and nothing extra.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.CheckinRecruitTaskData;

public class CheckInRecruitTaskDataJSONParser extends AbstractRecruitTaskDataJSONParser {
    
    @Override
    protected AbstractRecruitTaskData createData() {
        return new CheckinRecruitTaskData();
    }
}
