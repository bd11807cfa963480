/*
 * Turns a JSON object into recruit task data. doParse asks the subclass's createData for an empty
 * instance, then fills in the shared fields. "id" and "title" are read with getLong and getString,
 * which throw JSONException when either key is missing. The other keys fall back to defaults, and
 * subclasses may add fields after calling super.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;
import com.baidu.android.collection_common.model.json.AbstractJSONObjectParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base JSON parser for Recruit Task, parses base fields for Recruit Task
 *
 */
public abstract class AbstractRecruitTaskDataJSONParser extends
        AbstractJSONObjectParser<IRecruitTaskData> {

    @Override
    protected IRecruitTaskData doParse(JSONObject obj) throws JSONException {
        IRecruitTaskData rtn = null;

        if (obj == null) {
            rtn = null;
        } else {
            AbstractRecruitTaskData data = createData();

            data.setServerId(obj.getLong("id"));
            data.setTitle(obj.getString("title"));
            data.setDesc(obj.optString("desc"));
            data.setScore(obj.optInt("score", 0));
            // total_steps defaults to 1 and completed_steps to 0, so a task sent without either
            // key shows progress 0/1.
            data.setTotalSteps(obj.optInt("total_steps", 1));
            data.setCompletedSteps(obj.optInt("completed_steps", 0));
            data.setStatus(obj.optInt("status", 0));

            rtn = data;
        }

        return rtn;
    }

    protected abstract AbstractRecruitTaskData createData();

}
