/*
 * Gives the base parser a ShareRecruitTaskData to fill, so share tasks carry only the shared
 * fields and nothing extra.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.ShareRecruitTaskData;

public class ShareRecruitTaskDataJSONParser extends AbstractRecruitTaskDataJSONParser {

    @Override
    protected AbstractRecruitTaskData createData() {
        return new ShareRecruitTaskData();
    }
    
}
