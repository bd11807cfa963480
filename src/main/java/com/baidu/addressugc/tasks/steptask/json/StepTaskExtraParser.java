/*
 * Reads the app version, version, layout and page action state from a JSON object into a
 * StepTaskExtra.
 */
package com.baidu.addressugc.tasks.steptask.json;

import com.baidu.addressugc.tasks.steptask.model.StepTaskExtra;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

public class StepTaskExtraParser implements IJSONObjectParser<StepTaskExtra> {

	@Override
	public StepTaskExtra parse(final JSONObject jsonObject) {

		final StepTaskExtra stepTaskExtra = new StepTaskExtra();		
		// Absent keys never throw: both versions default to -1, layout to an empty string and
		// action_state to 0.
		stepTaskExtra.setAppVersion(jsonObject.optInt("app_version", -1));
		stepTaskExtra.setVersion(jsonObject.optInt("version", -1));
		stepTaskExtra.setLayout(jsonObject.optString("layout", ""));		
		stepTaskExtra.setPageAction(jsonObject.optInt("action_state", 0));		
		return stepTaskExtra;
	}
}
