/*
 * Gives the base parser a LoginRecruitTaskData to fill, so login tasks carry only the shared
 * fields and nothing extra.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.LoginRecruitTaskData;

public class LoginRecruitTaskDataJSONParser extends AbstractRecruitTaskDataJSONParser {
    
    @Override
    protected AbstractRecruitTaskData createData() {
        return new LoginRecruitTaskData();
    }

}
