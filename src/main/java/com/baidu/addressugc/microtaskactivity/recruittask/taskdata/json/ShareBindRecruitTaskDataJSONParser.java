/*
 * Parses share-bind recruit tasks and also updates app state. The first time a parsed task arrives
 * with STATUS_COMPLETED, it tells the activity manager that share-bind tasks are completed.
 * Checking isShareBindRecruitTasksCompleted first keeps the mark from being set again on later
 * parses.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.ShareBindRecruitTaskData;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBindRecruitTaskDataJSONParser extends
        AbstractRecruitTaskDataJSONParser {

    @Override
    protected AbstractRecruitTaskData createData() {
        return new ShareBindRecruitTaskData();
    }
    
    @Override
    protected IRecruitTaskData doParse(JSONObject obj) throws JSONException {
        // The cast holds because createData returns a ShareBindRecruitTaskData.
        ShareBindRecruitTaskData data = (ShareBindRecruitTaskData)super.doParse(obj);
        
        // status 3: completed
        if ((!Facade.getInstance().getMTActivityManager()
                .isShareBindRecruitTasksCompleted())
                && data.getStatus() == IRecruitTaskData.STATUS_COMPLETED) {
            Facade.getInstance().getMTActivityManager()
                    .markShareBindRecruitTasksCompleted();
        }

        return data;
    }

}
