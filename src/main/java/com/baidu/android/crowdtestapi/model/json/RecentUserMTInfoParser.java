/*
 * Copies the has_news flag, the recent passed task count and the recent score into a
 * RecentUserMTInfo; missing fields fall back to false and 0.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.crowdtestapi.model.RecentUserMTInfo;

import org.json.JSONObject;

public class RecentUserMTInfoParser implements IJSONObjectParser<RecentUserMTInfo> {

	@Override
	public RecentUserMTInfo parse(JSONObject jsonObject) {
		RecentUserMTInfo recentUserMTInfo = new RecentUserMTInfo();
		
		// The input must be non-null, because it is read directly without JSONObjectHelper.
		recentUserMTInfo.setHasNews(jsonObject.optBoolean("has_news"));
		recentUserMTInfo.setRecentPassedTaskNum(jsonObject.optInt("passed_task_num"));
		recentUserMTInfo.setRecentScore(jsonObject.optInt("recent_score"));
		
		return recentUserMTInfo;
	}

}
