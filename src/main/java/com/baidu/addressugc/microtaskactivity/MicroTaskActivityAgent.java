/*
 * Wraps the crowd-test web service endpoints for micro-task activities. It queries the
 * continuous-login, daily-lottery, recruit-task and super-lotto activities and the current
 * activity list, and it sends requests to join them. Each method builds its URL from the
 * configured crowd-test host plus a fixed path, then calls a base-class helper with a parser that
 * is either obtained from DI through a TypeLiteral or constructed directly. Calls that send
 * parameters use POST with a URL-encoded form. The form carries a millisecond time and a token,
 * which is the MD5 of that time, any ids joined with underscores, and a fixed suffix string.
 */
package com.baidu.addressugc.microtaskactivity;

import com.baidu.addressugc.dataaccess.agent.model.ContinuousActivityItem;
import com.baidu.addressugc.microtaskactivity.continuous.ContinuousActivityPackage;
import com.baidu.addressugc.microtaskactivity.continuous.ContinuousActivityPackageJSONConvertor;
import com.baidu.addressugc.microtaskactivity.dailylotery.DailyLoteryResult;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivityPackage;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivityPackageJSONParser;
import com.baidu.addressugc.microtaskactivity.superlotto.SuperLottoInfo;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectListParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.dataaccess.agent.AbstractCTWSAgent;
import com.google.inject.TypeLiteral;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微任务活动数据
 */
public class MicroTaskActivityAgent extends AbstractCTWSAgent {

    /**
     * Paths appended to the crowd-test host URL, one for each endpoint used below.
     */
    private final String WS_CT_GET_LOGIN_ACTIVITY = "/app/appActivityContinuousLogin/query";

    private final String WS_CT_GET_LOTERY_ACTIVITY = "/app/appActivityDailyLottery/query";

    private final String WS_CT_APPLY_LOGIN_ACTIVITY = "/app/appActivityContinuousLogin/apply";

    private final String WS_CT_APPLY_LOTERY_ACTIVITY = "/app/appActivityDailyLottery/apply";

    private final String WS_CT_GET_ACTIVITY_LIST = "/app/appActivity/currentList";
    
    private final String WS_CT_GET_SUPER_LOTTO_INFO = "/app/appActivitySuperLotto/query";

    private final String WS_CT_GET_RECRUIT_TASK_ACTIVITY = "/app/appActivityRecruitTask/query";
    
    private final String WS_CT_APPLY_RECRUIT_TASK_ACTIVITY = "/app/appActivityRecruitTask/apply";

    /**
     * Form keys shared by the login and lottery apply calls. The recruit and lotto calls write the
     * same "time" and "token" strings as literals.
     */
    private final String WS_PARAM_KEY_AWARDID = "award_id";

    private final String WS_PARAM_KEY_TIME = "time";

    private final String WS_PARAM_KEY_TOKEN = "token";

    /**
     * 获取连续登陆活动的数据
     *
     * @param control
     * @return
     */
    public ContinuousActivityPackage getLoginActivityPackage(IExecutionControl control) {
        LogHelper.log(this, "retrieving login Activity");
        IJSONObjectParser<ContinuousActivityItem> parser =
            DI.getInstance(new TypeLiteral<IJSONObjectParser<ContinuousActivityItem>>() {});
        // The convertor is given the JSON keys "list" and "today_task_count" and the injected item
        // parser, from which it builds the package.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_CT_GET_LOGIN_ACTIVITY, HttpMethod.GET,
                null, new ContinuousActivityPackageJSONConvertor("list", "today_task_count", parser), control);
    }

    /**
     * 获取抽奖活动的数据
     *
     * @param control
     * @return
     */
    public ContinuousActivityPackage getLoteryActivityPackage(IExecutionControl control) {
        LogHelper.log(this, "Retrieving login Activity");
        // Same convertor keys and item parser as the login query; only the endpoint differs.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_CT_GET_LOTERY_ACTIVITY, HttpMethod.GET,
                null, new ContinuousActivityPackageJSONConvertor("list", "today_task_count",
                        DI.getInstance(new TypeLiteral<IJSONObjectParser<ContinuousActivityItem>>() {})), control);
    }

    /**
     * 获取招募任务活动数据
     * 
     * @param control
     * @return
     */
    public RecruitTaskActivityPackage getRecruitTaskActivityPackage(IExecutionControl control) {
        LogHelper.log(this, "Retrieving RecruitTask Activity");
        // Unlike the other queries, this parser is constructed directly rather than obtained from
        // DI.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_CT_GET_RECRUIT_TASK_ACTIVITY,
                HttpMethod.GET, null, new RecruitTaskActivityPackageJSONParser(), control);
    }

    /**
     * 登陆活动进行参与
     *
     * @param getAward_id
     * @param starttime
     * @param control
     */
    public void submitLoginApply(int getAward_id, long starttime, IExecutionControl control) {
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(WS_PARAM_KEY_AWARDID, String.valueOf(getAward_id));
        queryMap.put(WS_PARAM_KEY_TIME, String.valueOf(starttime));
        // Token example: starttime 1000 and award id 7 hash "1000_7" followed by the fixed suffix.
        // The same two values are also sent as time and award_id.
        queryMap.put(WS_PARAM_KEY_TOKEN,
                MD5Helper.encodeByMD5(String.valueOf(starttime) + "_" + String.valueOf(getAward_id) + "TOKEN_SALT_PLACEHOLDER"));

        // The reply is handled as a crowd-test response and nothing is returned to the caller.
        callWebServiceAsCrowdTestWSResponse(getConfig().getCrowdTestHostUrl() + WS_CT_APPLY_LOGIN_ACTIVITY,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(queryMap).getList(), control);
    }

    /**
     * 抽奖活动进行参与,并获得参与结果
     *
     * @param getAward_id
     * @param starttime
     * @param control
     */
    public DailyLoteryResult submitLoteryApply(int getAward_id, long starttime, IExecutionControl control) {
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(WS_PARAM_KEY_AWARDID, String.valueOf(getAward_id));
        queryMap.put(WS_PARAM_KEY_TIME, String.valueOf(starttime));
        // The token is built exactly as in submitLoginApply, but here the reply is parsed into a
        // DailyLoteryResult and returned.
        queryMap.put(WS_PARAM_KEY_TOKEN,
                MD5Helper.encodeByMD5(String.valueOf(starttime) + "_" + String.valueOf(getAward_id) + "TOKEN_SALT_PLACEHOLDER"));

        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_CT_APPLY_LOTERY_ACTIVITY,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(queryMap).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<DailyLoteryResult>>() {}), control);
    }

    /**
     * 招募任务参加或停止逻辑
     * 
     * @param taskId
     * @param operation
     * @param timestamp
     * @param control
     */
    public void applyRecruitTaskActivity(long taskId, String operation, long timestamp, final IExecutionControl control) {
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", String.valueOf(taskId));
        queryMap.put("op", operation);
        queryMap.put("time", String.valueOf(timestamp));
        // This token also includes the operation. For example, timestamp 1000, task 5 and
        // operation "x" hash "1000_5_x" followed by the fixed suffix. The id and op keys have no
        // constants.
        queryMap.put("token", MD5Helper.encodeByMD5(String.valueOf(timestamp) + "_" + String.valueOf(taskId) + "_"
                + operation + "TOKEN_SALT_PLACEHOLDER"));

        // No parser is passed and the result is not kept.
        callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_CT_APPLY_RECRUIT_TASK_ACTIVITY, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(queryMap).getList(), control);
    }

    /**
     * 超级乐透接口
     * 
     * @param control
     */
    public SuperLottoInfo getLottoInfo(final IExecutionControl control) {
        // The time is read here instead of coming from the caller. The token hashes only the time
        // plus the fixed suffix, so a time of 1000 hashes "1000" followed by it.
        long starttime = System.currentTimeMillis();
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("time", String.valueOf(starttime));
        queryMap.put("token", MD5Helper.encodeByMD5(String.valueOf(starttime) + "TOKEN_SALT_PLACEHOLDER"));

        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_CT_GET_SUPER_LOTTO_INFO, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(queryMap).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<SuperLottoInfo>>() {}), control);
    }
    
    /**
     * 获取要展现的活动
     * @param offset
     * @param limit
     * @param control
     * @return
     */
    public List<IMicroTaskActivityInfo> getActivityList(int offset ,int limit ,final IExecutionControl control) {
        // The list parser takes the array under "list" and parses each element with the injected
        // IMicroTaskActivityInfo parser.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_CT_GET_ACTIVITY_LIST, HttpMethod.GET, null,
                new JSONObjectListParser<IMicroTaskActivityInfo>("list", DI
                        .getInstance(new TypeLiteral<IJSONObjectParser<IMicroTaskActivityInfo>>() {
                        })), control);
    }
}
