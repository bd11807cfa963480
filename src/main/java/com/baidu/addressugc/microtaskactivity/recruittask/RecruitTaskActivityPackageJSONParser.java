/*
 * Builds a RecruitTaskActivityPackage from a JSON object by parsing the array under the key
 * "list". RecruitTaskDataJSONDispatcher turns each element into an IRecruitTaskData.
 */
package com.baidu.addressugc.microtaskactivity.recruittask;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.RecruitTaskDataJSONDispatcher;
import com.baidu.android.collection_common.model.json.AbstractJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectListParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecruitTaskActivityPackageJSONParser extends
        AbstractJSONObjectParser<RecruitTaskActivityPackage> {

    @Override
    protected RecruitTaskActivityPackage doParse(JSONObject obj)
            throws JSONException {
        RecruitTaskActivityPackage rtn = null;

        // A null object yields a null package rather than an empty one.
        if (obj != null) {
            rtn = new RecruitTaskActivityPackage();

            // 解析任务列表
            List<IRecruitTaskData> list = new JSONObjectListParser<IRecruitTaskData>(
                    "list", new RecruitTaskDataJSONDispatcher())
                    .parse(obj);
            // Appends the parsed tasks into the package's lazily created list.
            rtn.getTaskList().addAll(list);
        }

        return rtn;
    }

}
