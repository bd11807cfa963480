/*
 * Parses recruit tasks into DefaultRecruitTaskData and adds the "category" string on top of the
 * shared fields that the base parser fills in.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.DefaultRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultRecruitTaskDataJSONParser extends
        AbstractRecruitTaskDataJSONParser {

    @Override
    protected AbstractRecruitTaskData createData() {
        return new DefaultRecruitTaskData();
    }

    @Override
    protected IRecruitTaskData doParse(JSONObject obj) throws JSONException {
        // optString returns an empty string when "category" is absent. obj is used here before
        // super.doParse, so the base parser's null branch is never reached.
        String category = obj.optString("category");

        // The cast holds because createData above returns a DefaultRecruitTaskData.
        DefaultRecruitTaskData data = (DefaultRecruitTaskData)super.doParse(obj);
        data.setCategory(category);

        return data;
    }

}
