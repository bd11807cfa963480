/*
 * Parses user-test task info. The base parser handles the common fields first, then the extra
 * string is read as a JSON object of app details. The app-info parser is looked up from the
 * injector by its generic type, so it must be bound there.
 */
package com.baidu.addressugc.tasks.user_test.convertor;

import com.baidu.addressugc.tasks.user_test.model.UserTestAppInfo;
import com.baidu.addressugc.tasks.user_test.model.UserTestTaskInfo;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;
import com.google.inject.TypeLiteral;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTestTaskInfoJSONParser extends AbstractTaskInfoJSONParser<UserTestTaskInfo> {
    @Override
    protected UserTestTaskInfo createTaskInfo() {
        return new UserTestTaskInfo();
    }

    @Override
    protected void processExtra(UserTestTaskInfo userTestTaskInfo, String extra) {
        // The base handling of extra runs before the app info is attached.
        super.processExtra(userTestTaskInfo , extra);

        try {
            JSONObject extraObj = new JSONObject(extra);
            IJSONObjectParser<UserTestAppInfo> appInfoParser = DI
                    .getInstance(new TypeLiteral<IJSONObjectParser<UserTestAppInfo>>() {
                    });

            userTestTaskInfo.setUserTestAppInfo(appInfoParser.parse(extraObj));
        } catch (JSONException e) {
            LogHelper.log(e);
        }
    }


}
