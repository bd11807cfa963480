/*
 * Builds a TaskScene from one scene object sent by the address collection service. Plain fields
 * are copied with defaults. Task info for single-task scene types goes to an injected ITaskInfo
 * parser, and awards go through TaskAwardJSONDispatcher. The extra string is parsed for input
 * names and is also kept raw. Only a malformed extra string raises an exception here, an
 * InvalidServerDataException.
 */
package com.baidu.addressugc.convertor.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.execute.exception.InvalidServerDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.TaskScene;
import com.baidu.android.microtask.json.TaskAwardJSONDispatcher;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 地址采集服务端的场景返回
 */
public class TaskSceneJSONParser implements IJSONObjectParser<ITaskScene> {

    @Override
    public ITaskScene parse(JSONObject data){
        TaskScene scene = new TaskScene();

        scene.setServerId(data.optInt("id", -1));
        scene.setType(data.optInt("type", -1));
        scene.setDescription(data.optString("description", ""));
        scene.setTitle(data.optString("title", ""));
        scene.setAppId(data.optInt("app_id"));
        scene.setVersionCode(data.optInt("min_version_code", Integer.MAX_VALUE));

        // 设置任务数据（类型 0 和 2 带有任务信息）
        if (scene.getType() == ITaskScene.SINGLE_TASK_SCENE_TYPE || scene.getType() == ITaskScene.SINGLE_TASK_TEMPLATE_SCENE_TYPE){
            JSONObject taskData = data.optJSONObject("task_info");
            // The ITaskInfo parser is looked up through DI on every call instead of being held in
            // a field. A missing task_info passes null to it.
            IJSONObjectParser<ITaskInfo> converter = DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskInfo>>(){});
            ITaskInfo taskInfo = converter.parse(taskData);
            scene.setTaskInfo(taskInfo);
        }

        // 设置默认奖励
        JSONArray awardsJSON = data.optJSONArray("awards");
        // The raw List type lets the dispatcher's award list be added to the default awards. A
        // missing awards array adds an empty list, which leaves the defaults unchanged.
        List tempAwards;
        if (awardsJSON != null){
            tempAwards = new JSONObjectArrayParser<>(new TaskAwardJSONDispatcher()).parse(awardsJSON);
        } else {
            tempAwards = new ArrayList<>();
        }
        scene.getDefaultTaskAwards().addAll(tempAwards);

        // 设置任务上传内容定义
        String extra = data.optString("extra");
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject extraData = new JSONObject(extra);
                JSONArray inputsJSON = extraData.optJSONArray("inputs");
                if (inputsJSON != null) {
                    for (int i = 0; i < inputsJSON.length(); i++) {
                        // Missing or JSON null slots read as empty text and are skipped, so only
                        // non-empty names are added, in their array order.
                        String input = inputsJSON.optString(i);
                        if (!TextUtils.isEmpty(input)) {
                            scene.getInputs().add(input);
                        }
                    }
                }
            } catch (JSONException ex) {
                throw new InvalidServerDataException("Failed to parse scene extra", ex);
            }
        }

        // A missing online_time falls back to an all-zero date string before it goes through
        // DateTimeUtil.
        String online_time = data.optString("online_time", "0000-00-00 00:00:00");
        // is_active must be exactly 1 for the scene to be online. A value of 0, any other value,
        // or an absent key all give offline.
        boolean is_online = data.optInt("is_active") == 1;
        scene.setOnline(is_online);
        scene.setStartTime(DateTimeUtil.parserFormDisplayString(online_time, null));
        // The raw extra text is stored as well, and it is an empty string when the key is absent.
        scene.setExtra(extra);
        return scene;
    }
}
