/*
 * Builds a GetRankListResult from a ranking response. The list array is parsed item by item with
 * the RankInfo parser obtained from DI, and the caller's own rank and passed count are read
 * alongside it.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectListParser;
import com.baidu.android.crowdtestapi.model.GetRankListResult;
import com.baidu.android.crowdtestapi.model.RankInfo;
import com.google.inject.TypeLiteral;

import java.util.List;

import org.json.JSONObject;

public class GetRankListResultParser implements IJSONObjectParser<GetRankListResult> {

	@Override
	public GetRankListResult parse(JSONObject jsonObject) {
		GetRankListResult result = new GetRankListResult();
		
		// Resolved by its full generic type through a TypeLiteral, since a plain class literal
		// cannot express IJSONObjectParser<RankInfo>.
		IJSONObjectParser<RankInfo> rankInfoParser = DI.getInstance(new TypeLiteral<IJSONObjectParser<RankInfo>>() {});
		JSONObjectListParser<RankInfo> rankInfoListParser = new JSONObjectListParser<RankInfo>("list", rankInfoParser);
		List<RankInfo> rankList = rankInfoListParser.parse(jsonObject);
		// A null list from the list parser is skipped rather than added.
		if (rankList != null) {
			result.getRankList().addAll(rankList);
		}
		
		result.setRank(jsonObject.optInt("rank", 0));
		result.setPassedCount(jsonObject.optInt("pass_count", 0));
		
		return result;
	}

}
