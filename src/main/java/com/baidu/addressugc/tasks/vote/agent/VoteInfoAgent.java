/*
 * Fetches a task's vote details from the crowd-test web service and posts a user's vote choice.
 * getVoteDetailInfo issues a GET on the choices endpoint for one task. It reads the remaining vote
 * count from the response and turns the "choices" array into candidate items through the inner
 * parser. The result is packed into a VoteTaskDetailInfo. vote sends one choice id as a form POST
 * and does not read the response.
 */
package com.baidu.addressugc.tasks.vote.agent;

import com.baidu.addressugc.tasks.vote.model.CandidateListItemData;
import com.baidu.addressugc.tasks.vote.model.VoteTaskDetailInfo;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.AbstractCTWSAgent;
import com.baidu.android.microtask.json.InfoExtractor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 投票
 */
public class VoteInfoAgent extends AbstractCTWSAgent {

    /**
     * The task id is appended to this path, so task 42 requests host + "/app/appVote/42".
     */
    public static String API_GET_CHOICES = "/app/appVote/";
    /**
     * Nothing is appended to this path; the chosen candidate travels in the form body instead.
     */
    public static String API_VOTE="/app/appVoteUserChoice/";
    /**
     * 获取投票详情（剩余投票次数与候选人列表）
     */
    public VoteTaskDetailInfo getVoteDetailInfo(long taskId ,IExecutionControl executionControl) {
        List<CandidateListItemData> list;
        VoteTaskDetailInfo voteTaskDetailInfo=new VoteTaskDetailInfo();
        String result= callWebServiceAsString(
                this.getConfig().getCrowdTestHostUrl() + API_GET_CHOICES+taskId, HttpMethod.GET,
                null, executionControl);
        try {
            JSONObject content=new JSONObject(result);
            // A missing "user_vote_quota" object gives a count of 0, which VoteTaskDetailInfo
            // treats as no votes left.
            JSONObject quota = content.optJSONObject("user_vote_quota");
            voteTaskDetailInfo.setCandidateTime(quota != null ? quota.optInt("count") : 0);
            list = new CandidateListItemJSONParser().parse(content);
        } catch (JSONException e) {
            LogHelper.log(e);
            list = new ArrayList<>();
        }
        voteTaskDetailInfo.setCandidates(list);

        return voteTaskDetailInfo;
    }

    /**
     * 投票
     */
    public void vote(long choiceId ,IExecutionControl executionControl)
    {
        // The id becomes a single URL-encoded field; choiceId 7 is sent as choice_id=7.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("choice_id", String.valueOf(choiceId));
        callWebService(
                this.getConfig().getCrowdTestHostUrl() + API_VOTE, HttpMethod.POST,
            new HttpRequestSetURLEncodedFormModifier(parameters).getList(),
            executionControl);
    }

    /**
     * Builds one CandidateListItemData per element of the "choices" array; a missing array yields
     * an empty list.
     */
    private class CandidateListItemJSONParser implements IJSONObjectParser<List<CandidateListItemData>> {

        @Override
        public List<CandidateListItemData> parse(JSONObject json) {
            List<CandidateListItemData> list = new ArrayList<>();

            JSONArray itemList =json.optJSONArray("choices");
            if (itemList == null) {
                return list;
            }
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject taskItem = itemList.optJSONObject(i);

                CandidateListItemData item = new CandidateListItemData();
                // "extra" is read as a raw string, and InfoExtractor pulls the icon, headImg and
                // intro values out of it by key.
                String extra=taskItem.optString("extra");
                item.setIconUrl(InfoExtractor.getStringExtraValue(extra,"icon"));
                // optLong and optInt fall back to 0 when "id" or "vote_count" is absent.
                item.setServerId(taskItem.optLong("id"));
                item.setName(taskItem.optString("title"));
                item.setDescription(taskItem.optString("description"));
                item.setVoteNum(taskItem.optInt("vote_count"));
                item.setLargeImgUrl(InfoExtractor.getStringExtraValue(extra,"headImg"));
                item.setIntro(InfoExtractor.getStringExtraValue(extra,"intro"));
                list.add(item);
            }
            return list;
        }

    }

}
