/*
 * Builds a hang-up task info from a task's JSON extra string. createTaskInfo supplies a blank
 * HangUpTaskInfo. processExtra lets the base class handle the extra first, then reads the
 * requirement and notice lists, the award hint and table, and the app download fields into one
 * HangUpInfo attached to the task. A missing section leaves its defaults in place, and an extra
 * that can't be parsed as an object leaves the task with an empty HangUpInfo.
 */
package com.baidu.addressugc.tasks.hangup.convertor;

import com.baidu.addressugc.tasks.hangup.model.HangUpInfo;
import com.baidu.addressugc.tasks.hangup.model.HangUpTaskInfo;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HangUpTaskInfoJSONParser extends AbstractTaskInfoJSONParser<HangUpTaskInfo> {

    @Override
    protected HangUpTaskInfo createTaskInfo() {
        return new HangUpTaskInfo();
    }

    @Override
    protected void processExtra(HangUpTaskInfo taskInfo, String extra) {
        // The base class processes the extra first, so the shared task fields are filled in before
        // the hang-up fields.
        super.processExtra(taskInfo, extra);

        try {
            // This constructor is the only call in the try block that throws JSONException; the
            // later reads use opt methods, which return defaults.
            JSONObject rootObject = new JSONObject(extra);

            //解析挂起信息
            HangUpInfo hangUpInfo = new HangUpInfo();

            //解析任务要求
            JSONArray taskRequireArray = rootObject.optJSONArray("task_require");
            List<String> taskRequireList = new ArrayList<>();
            if(taskRequireArray != null) {
                // Entries that are not objects are skipped, and an object without "text" adds "".
                // For example [{"text":"a"},5,{}] yields ["a",""].
                for(int i = 0; i < taskRequireArray.length(); i++) {
                    JSONObject taskRequireExtra = taskRequireArray.optJSONObject(i);
                    if(taskRequireExtra != null) {
                        taskRequireList.add(taskRequireExtra.optString("text",""));
                    }
                }
            }
            hangUpInfo.setRequireList(taskRequireList);

            //解析任务说明
            JSONArray taskNoticeArray = rootObject.optJSONArray("task_notice");
            List<String> taskNoticeList = new ArrayList<>();
            if(taskNoticeArray != null) {
                for(int i = 0; i < taskNoticeArray.length(); i++) {
                    JSONObject taskNoticeExtra = taskNoticeArray.optJSONObject(i);
                    if(taskNoticeExtra != null) {
                        taskNoticeList.add(taskNoticeExtra.optString("text",""));
                    }
                }
            }
            hangUpInfo.setNoticeList(taskNoticeList);

            //解析任务奖励
            JSONObject taskAwardObject = rootObject.optJSONObject("task_award");
            // The hint becomes "" rather than null when either "task_award" or its "hint" object
            // is absent.
            JSONObject taskAwardHintObject = taskAwardObject != null ? taskAwardObject.optJSONObject("hint") : null;
            if(taskAwardHintObject != null) {
                hangUpInfo.setAwardInfoHint(taskAwardHintObject.optString("text",""));
            } else {
                hangUpInfo.setAwardInfoHint("");
            }

            if((taskAwardObject != null)) {
                JSONObject taskAwardTableObject = taskAwardObject.optJSONObject("table_content");
                // The table is attached only when "show" is true. Otherwise the show-table flag
                // and the award map are left as HangUpInfo defaults them.
                if((taskAwardTableObject != null) && taskAwardTableObject.optBoolean("show",false)) {
                    hangUpInfo.setShowTable(true);
                    Map<String, List<String>> taskAwardMap = new HashMap<>();
                    // Each row becomes [title, content], and a missing row object gives an empty
                    // list, so the map always holds both keys.
                    taskAwardMap.put("wifi_row", getRowStringList(taskAwardTableObject.optJSONObject("wifi_row")));
                    taskAwardMap.put("data_row", getRowStringList(taskAwardTableObject.optJSONObject("data_row")));
                    hangUpInfo.setAwardInfoList(taskAwardMap);
                }
            }

            //App下载信息
            JSONObject appInfoObject = rootObject.optJSONObject("app_info");
            // Without "app_info", the package, version, URL and apk fields are left unset.
            if(appInfoObject != null) {
                hangUpInfo.setPackageName(appInfoObject.optString("package_name", ""));
                hangUpInfo.setVersionName(appInfoObject.optString("version_name", ""));
                // optInt falls back to 1 when "version_code" is absent or can't be read as a
                // number.
                hangUpInfo.setVersionCode(appInfoObject.optInt("version_code", 1));
                hangUpInfo.setDownloadUrl(appInfoObject.optString("download_url", ""));
                hangUpInfo.setApkName(appInfoObject.optString("apk_name", ""));
            }

            taskInfo.setHangUpInfo(hangUpInfo);

        } catch(JSONException e) {
            // Even when parsing fails, the task still ends up with a HangUpInfo attached, just an
            // empty one.
            taskInfo.setHangUpInfo(new HangUpInfo());
            LogHelper.log(e);
        }
    }

    /**
     * Returns a two-element [title, content] list with "" for any missing key, or an empty list
     * when the object is null.
     */
    private List<String> getRowStringList(JSONObject jsonObject) throws JSONException {
        List<String> stringList = new ArrayList<>();

        if(jsonObject == null) {
            return stringList;
        }

        stringList.add(jsonObject.optString("title", ""));
        stringList.add(jsonObject.optString("content",""));

        return stringList;
    }

}
