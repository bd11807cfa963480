/*
 * Builds the RelationPageContent for a user's level and followers from one response object. The
 * level title and the next level name come from level_detail, whose condition field is itself a
 * JSON string. Progress entries and children are mapped through the two private helpers.
 * Unparseable condition or progress text stops the whole parse with an unchecked exception that
 * wraps the JSONException.
 */
package com.baidu.addressugc.convertor.json;

import com.baidu.addressugc.model.ProgressAndCondition;
import com.baidu.addressugc.model.RelationPageContent;
import com.baidu.addressugc.ui.listview.model.MyFollowListItemData;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class RelationContentJSONParser
 * 
 * @description 数据包装类
 */

public class RelationContentJSONParser implements
		IJSONObjectParser<RelationPageContent> {

	@Override
	public RelationPageContent parse(JSONObject data){
		RelationPageContent content = new RelationPageContent();
		JSONObject level = data.optJSONObject("level_detail");
		content.setTitle(level.optString("name"));
		JSONObject condition;
		JSONArray progressJSON;
		try {
			// condition and progress are read as text and parsed again. For progress, a nested
			// array also works, because optString renders it as JSON text. A missing key gives an
			// empty string, which fails here.
			condition = new JSONObject(level.optString("condition"));
			progressJSON = new JSONArray(data.optString("progress"));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		content.setProgressAndConditions(parseProgressAndConditionFromJSON(progressJSON));
		content.setNextTitle(condition.optString("upgrade_name"));
		JSONArray children = data.optJSONArray("children");
		// With no children array the follow count is 0, and the follows list stays as
		// RelationPageContent created it.
		content.setFollowNum(children != null ? children.length() : 0);
		if (children != null) {
			for (int i = 0; i < children.length(); i++) {
				content.getFollows().add(parseFollowDataFromJSON(children.optJSONObject(i)));
			}
		}
		return content;
	}
	
	/**
	 * Maps each progress entry in array order. The server's total field becomes the need value,
	 * and absent numbers read as 0.
	 */
	private List<ProgressAndCondition> parseProgressAndConditionFromJSON(
			JSONArray progressJSON){
		List<ProgressAndCondition> result = new ArrayList<>();
		
		for(int i = 0; i < progressJSON.length(); i++){
			JSONObject progressJO = progressJSON.optJSONObject(i);
			ProgressAndCondition progress = new ProgressAndCondition();
			progress.setCurrent(progressJO.optInt("current"));
			progress.setLevel(progressJO.optInt("level"));
			progress.setLevelName(progressJO.optString("level_name"));
			progress.setNeed(progressJO.optInt("total"));
			result.add(progress);
		}
		
		return result;
	}
	
	private MyFollowListItemData parseFollowDataFromJSON(
			JSONObject followJSON){
		MyFollowListItemData result = new MyFollowListItemData();
		
		result.setCtScoreNum(followJSON.optInt("gift_score"));
		result.setUserIcon(followJSON.optString("avatar"));
		result.setName(followJSON.optString("user_name"));
		result.setTitle(followJSON.optString("level_name"));
		result.setFollowNum(followJSON.optInt("children_count"));
		return result;
	}
}
