/*
 * Gives the base parser a LottoRecruitTaskData to fill, so lotto tasks carry only the shared
 * fields and nothing extra.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.LottoRecruitTaskData;

public class LottoRecruitTaskDataJSONParser extends AbstractRecruitTaskDataJSONParser {

    @Override
    protected AbstractRecruitTaskData createData() {
        return new LottoRecruitTaskData();
    }
}
