/*
 * Serves both ICTScoreInfoDataProvider and IMTScoreInfoDataProvider. Each score query becomes a
 * GET on the configured host, paired with its own JSON parser. No request carries a modifier list.
 * Current score, per-scene totals and per-month totals use fixed paths. The two detail calls add
 * the project id or the formatted month as a final path segment. Every call goes through the
 * inherited callWebServiceAsModel with the caller's execution control.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.model.ScoreInfo;
import com.baidu.android.crowdtestapi.model.json.ScoreInfoParser;
import com.baidu.android.crowdtestapi.score.ICTScoreInfoDataProvider;
import com.baidu.android.crowdtestapi.score.IMTScoreInfoDataProvider;
import com.baidu.android.microtask.MonthAndTotalScore;
import com.baidu.android.microtask.SceneAndDetailScore;
import com.baidu.android.microtask.SceneAndTotalScore;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;
import com.baidu.android.microtask.json.MonthAndTotalScoreListParser;
import com.baidu.android.microtask.json.SceneAndTotalScoreListParser;
import com.baidu.android.microtask.json.ScoreRecordListParser;
import com.baidu.android.microtask.json.ScoreRecordWithSceneListParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Web Service Agent responsible for the interaction of Score ws
 * 
 */
public class WSScoreInfoDataProvider extends AbstractCTWSAgent implements ICTScoreInfoDataProvider,
        IMTScoreInfoDataProvider {
    /**
     * This prefix is used only for the current-score path; the scene and month paths are written
     * out in full.
     */
    public static final String CROWDTEST_APP_WS = "/app/appService/";

    // Score web services
    public static final String CROWDTEST_APP_WS_GET_CURRENT_SCORE = CROWDTEST_APP_WS + "getCurrentScore";
    public static final String CROWDTEST_APP_GET_SCENE_LIST = "/app/appUserScore/project/list";
    // %SCENE_ID%
    public static final String CROWDTEST_APP_GET_SCENE_SCORE_DETAIL = "/app/appUserScore/project/detail";
    public static final String CROWDTEST_APP_GET_MONTH_LIST = "/app/appUserScore/month/list";
    // %MONTH%
    public static final String CROWDTEST_APP_GET_MONTH_SCORE_DETAIL = "/app/appUserScore/month/detail";

    private static final String PARAM_APP_ID = "appid";

    /**
     * Retrieve total score
     * 
     * @return ScoreInfo object
     */
    @Override
    public ScoreInfo getTotalScore(IExecutionControl control) {
        LogHelper.log(this, "getTotalScore()");

        // The modifier list is null, so the endpoint is picked by path alone.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_GET_CURRENT_SCORE,
                HttpMethod.GET, null, new ScoreInfoParser(), control);
    }

    /**
     * Retrieve scene and tatal score list
     * 
     * @return List<SceneAndTotalScore> object
     */
    @Override
    public List<SceneAndTotalScore> getSceneTotalScoreList(IExecutionControl control) {
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_GET_SCENE_LIST, HttpMethod.GET,
                null, new SceneAndTotalScoreListParser(), control);
    }

    /**
     * Retrieve score record detail
     * 
     * @param projectId
     * @return SceneAndDetailScore object
     */
    @Override
    public SceneAndDetailScore getSceneScoreDetail(long projectId, IExecutionControl control) {
        // The project id becomes the last path segment, so projectId 42 requests the host URL
        // followed by /app/appUserScore/project/detail/42. ScoreRecordListParser produces the
        // SceneAndDetailScore that is returned.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_GET_SCENE_SCORE_DETAIL + "/"
                + projectId, HttpMethod.GET, null, new ScoreRecordListParser(), control);
    }

    /**
     * Retrieve month and total score list
     * 
     * @return List<MonthAndTotalScore> object
     */
    @Override
    public List<MonthAndTotalScore> getMonthTotalScoreList(IExecutionControl control) {
        // Same pattern as the scene list: a fixed path, no modifiers, and a parser that yields the
        // month totals list.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_GET_MONTH_LIST, HttpMethod.GET,
                null, new MonthAndTotalScoreListParser(), control);
    }

    /**
     * Retrieve month score detail
     * 
     * @return List<ScoreRecordWithTaskScene> object
     */
    @Override
    public List<ScoreRecordWithTaskScene> getMonthScoreDetail(Date month, IExecutionControl control) {
        // The pattern yyyy-MM keeps only the year and month, so any day or time within the same
        // month gives the same segment. A new SimpleDateFormat is created on each call.
        String formatedDate = DateTimeUtil.format(month, new SimpleDateFormat("yyyy-MM"));
        // The segment follows a slash, so the path ends in /month/detail/ and then the four-digit
        // year, a dash and the two-digit month.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_GET_MONTH_SCORE_DETAIL + "/"
                + formatedDate, HttpMethod.GET, null, new ScoreRecordWithSceneListParser(), control);
    }
}
