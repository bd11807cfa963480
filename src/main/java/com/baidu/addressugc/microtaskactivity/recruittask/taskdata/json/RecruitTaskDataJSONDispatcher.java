package com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.ConfigurationException;
import com.google.inject.TypeLiteral;

import org.json.JSONObject;

/**
 * This is the dispatcher for all kinds of {@link IRecruitTaskData}, which can
 * process all categories of JSON data. It finds the corresponding parser for
 * each category of JSON object.
 * 
 */
public class RecruitTaskDataJSONDispatcher implements IJSONObjectParser<IRecruitTaskData> {

    /**
     * The category value is the name used to look up a bound parser. When category is absent, the
     * result is null and no parser runs.
     */
    @Override
    public IRecruitTaskData parse(JSONObject obj) {
        IRecruitTaskData data = null;
        // The null default makes an absent key skip parsing instead of looking up an empty name.
        String category = obj.optString("category", null);

        if (category != null) {
            try {
                IJSONObjectParser<IRecruitTaskData> parser = DI.getInstance(
                        new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
                        }, category);
                data = parser.parse(obj);
            } catch (ConfigurationException ex) {
                // ConfigurationException means no parser is bound under this name. The error is
                // logged, and the default parser handles the object instead.
                LogHelper.log(ex);
                data = new DefaultRecruitTaskDataJSONParser().parse(obj);
            }
        }

        return data;
    }

}
