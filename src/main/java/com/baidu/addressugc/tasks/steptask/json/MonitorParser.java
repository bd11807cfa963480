/*
 * Turns a JSON array of monitored-app entries into MonitorInfo objects. Each object holds a
 * package name, a version name and a numeric monitor type, and the entries keep the array's order.
 */
package com.baidu.addressugc.tasks.steptask.json;

import android.text.TextUtils;

import com.baidu.addressugc.tasks.steptask.model.MonitorInfo;
import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorParser implements IJSONArrayParser<MonitorInfo> {
	
	@Override
	public List<MonitorInfo> parse(JSONArray jsonArray) {
		List<MonitorInfo> infoList = new ArrayList<MonitorInfo>();
		try {
			// If any element throws a JSONException, the loop ends and the entries added before it
			// are still returned.
			for (int i = 0; i < jsonArray.length(); i++) {
				MonitorInfo pageAttribute = new MonitorInfo();
				JSONObject json = jsonArray.getJSONObject(i);
				
				String packageName = json.optString("package_name", "");
				String versionName = json.optString("version_name", "");
				
				// A missing sub_type counts as strict. Only the exact string "loose" maps to 0, so
				// "Loose" or "other" both give 1.
				String subType = json.optString("sub_type", "strict");
				// strict monitoring is 1, loose monitoring is 0
				int type = 1;
				if (TextUtils.equals(subType, "loose")) {
					type = 0;
				}
				
				pageAttribute.setPackageName(packageName);
				pageAttribute.setVerisonName(versionName);
				pageAttribute.setMonitorType(type);
				
				infoList.add(pageAttribute);
			}
		} catch (JSONException e) {
			LogHelper.log(e);
		}
		return infoList;
	}
}
