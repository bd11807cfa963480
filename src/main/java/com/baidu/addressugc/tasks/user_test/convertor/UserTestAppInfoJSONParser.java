/*
 * Turns a JSON object into a UserTestAppInfo. Missing text fields become empty strings, and
 * missing numeric fields get fixed defaults.
 */
package com.baidu.addressugc.tasks.user_test.convertor;

import com.baidu.addressugc.tasks.user_test.model.UserTestAppInfo;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;

import org.json.JSONObject;

public class UserTestAppInfoJSONParser implements IJSONObjectParser<UserTestAppInfo> {
    @Override
    public UserTestAppInfo parse(JSONObject jsonObject) {
        LogHelper.log(this , "TESTWRAP: PARSEOBJUSERTEST");
        String strDownloadUrl = jsonObject.optString("download_url", "");
        String strIconUrl = jsonObject.optString("icon_url", "");
        String strPackageName = jsonObject.optString("package_name", "");
        String strVersionName = jsonObject.optString("version_name", "");
        String strDescription = jsonObject.optString("desc", "");
        // Numeric fields are read as strings with default text, so a missing "min_time" becomes
        // "10" and then 10. A JSON number is accepted too, because optString converts it to text.
        String strMinTime = jsonObject.optString("min_time", "10");
        String strReward = jsonObject.optString("reward", "100");
        String strBugReward = jsonObject.optString("bug_rewad", "50");
        String strCaseReward = jsonObject.optString("case_reward", "50");

        UserTestAppInfo userTestAppInfo = new UserTestAppInfo();
        userTestAppInfo.setDownloadUrl(strDownloadUrl);
        userTestAppInfo.setIconUrl(strIconUrl);
        userTestAppInfo.setPackageName(strPackageName);
        userTestAppInfo.setVersionName(strVersionName);
        userTestAppInfo.setDescription(strDescription);
        // Integer.parseInt throws NumberFormatException for text such as "1.5" or an empty string,
        // and nothing here catches it, so it leaves parse.
        userTestAppInfo.setMinTime(Integer.parseInt(strMinTime));
        userTestAppInfo.setReward(Integer.parseInt(strReward));
        userTestAppInfo.setBugReward(Integer.parseInt(strBugReward));
        userTestAppInfo.setCaseReward(Integer.parseInt(strCaseReward));

        return userTestAppInfo;
    }
}
