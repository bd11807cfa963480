/*
 * Turns the crowd-spread summary JSON into a CrowdSpreadInfo. Counts are read with optInt, so a
 * missing key gives 0. Each award object goes through one ITaskAward parser obtained by injection,
 * and parseNumAndAward uses that same parser for every count-and-award pair. The method fills, in
 * order, the totals, today's figures, the level list, yesterday's personal and team figures, and
 * the share link.
 */
package com.baidu.addressugc.tasks.crowd_spread.convertor;

import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadInfo;
import com.baidu.addressugc.tasks.crowd_spread.model.NumAndAward;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrowdSpreadInfoJSONParser implements IJSONObjectParser<CrowdSpreadInfo> {

	@Override
	public CrowdSpreadInfo parse(JSONObject json) {
		CrowdSpreadInfo crowdSpreadInfo = new CrowdSpreadInfo();
		// The anonymous TypeLiteral subclass keeps the full generic type
		// IJSONObjectParser<ITaskAward> at runtime, so the injector can look up the binding for
		// that exact type.
		IJSONObjectParser<ITaskAward> taskAwardParser = DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskAward>>() {
		});
		crowdSpreadInfo.setInvitedSum(json.optInt("invited_sum", 0));
		// optJSONObject returns null for a missing key, so in that case the award parser is handed
		// null.
		ITaskAward taskAward = taskAwardParser.parse(json.optJSONObject("score_sum"));
		crowdSpreadInfo.setScoreSum(taskAward);
		crowdSpreadInfo.setTodayPersonNum(json.optInt("today_person", 0));
		crowdSpreadInfo.setTodayInvitedPersonal(json.optInt("today_invited_personal", 0));
		crowdSpreadInfo.setTodayExpectedAward(taskAwardParser.parse(json.optJSONObject("expected_award")));
		crowdSpreadInfo.setTodayInvitedTeam(json.optInt("today_invited_team", 0));
		List<NumAndAward> levelAndAwards = new ArrayList<NumAndAward>();
		JSONArray levelAndAwardsJSON = json.optJSONArray("level_and_award");
		// When the array is absent, the model still gets an empty list rather than null.
		if (levelAndAwardsJSON != null) {
			for (int i = 0; i < levelAndAwardsJSON.length(); i++) {
				levelAndAwards.add(parseNumAndAward(levelAndAwardsJSON.optJSONObject(i), taskAwardParser));
			}
		}
		crowdSpreadInfo.setLevelAndAwards(levelAndAwards);

		JSONObject yesterdayInfo = json.optJSONObject("yesterday_info");
		// Yesterday's data is read as nested objects: personal_info gives one pair, while
		// team_info gives both the achieved_level pair and the team's own num.
		crowdSpreadInfo.setPersonalAwardYesterDay(parseNumAndAward(yesterdayInfo.optJSONObject("personal_info"),
				taskAwardParser));
		crowdSpreadInfo.setAchievedAwardLevelYesterday(parseNumAndAward(yesterdayInfo.optJSONObject("team_info")
				.optJSONObject("achieved_level"), taskAwardParser));
		// optInt without a fallback argument yields 0 when num is missing.
		crowdSpreadInfo.setAchievedNumTeamYesterday(yesterdayInfo.optJSONObject("team_info").optInt("num"));
		crowdSpreadInfo.setShareLink(json.optString("share_link"));
		return crowdSpreadInfo;
	}

	/**
	 * Reads one {num, award} object: a missing num becomes 0, and the award goes through the
	 * shared award parser passed in by the caller.
	 */
	private NumAndAward parseNumAndAward(JSONObject json, IJSONObjectParser<ITaskAward> taskAwardParser) {
		NumAndAward numAndAward = new NumAndAward();
		int num = json.optInt("num");
		ITaskAward taskAward = taskAwardParser.parse(json.optJSONObject("award"));
		numAndAward.setAward(taskAward);
		numAndAward.setNum(num);
		return numAndAward;
	}

}
