/*
 * Parses crowd-spread task info on top of the base task-info parser. createTaskInfo supplies the
 * concrete CrowdSpreadTaskInfo instance. processExtra, after the base handling, reads the extra
 * string as JSON for the icon URL, principle and rule.
 */
package com.baidu.addressugc.tasks.crowd_spread.convertor;

import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadTaskInfo;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CrowdSpreadTaskInfoJSONParser extends AbstractTaskInfoJSONParser<CrowdSpreadTaskInfo> {

	@Override
	protected void processExtra(CrowdSpreadTaskInfo taskInfo, String extra) {
        // The base handling runs first, so the shared fields are set before the crowd-spread ones
        // are added.
        super.processExtra(taskInfo, extra);

        try {
            JSONObject json = new JSONObject(extra);
            taskInfo.setIconUrl(json.optString("icon_url"));
            taskInfo.setPrinciple(json.optString("principle"));
            taskInfo.setRule(json.optString("rule"));
        } catch (JSONException e) {
            LogHelper.log(e);
        }
	}

	@Override
	protected CrowdSpreadTaskInfo createTaskInfo() {
		return new CrowdSpreadTaskInfo();
	}

}
