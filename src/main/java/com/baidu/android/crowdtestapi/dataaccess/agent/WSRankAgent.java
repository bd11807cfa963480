/*
 * Fetches the rank list with a GET to a fixed endpoint on the configured host. The reply is parsed
 * by an IJSONObjectParser<GetRankListResult> that DI supplies.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.crowdtestapi.model.GetRankListResult;
import com.google.inject.TypeLiteral;

import java.util.HashMap;
import java.util.Map;

/**
 * Web Service Agent responsible for the interaction of Rank ws
 * 
 */
public class WSRankAgent extends AbstractCTWSAgent {
    public static final String CROWDTEST_APP_WS_RETRIEVE_RANK = "/app/appRank/listV2";

    /**
     * Retrieve the rank list
     * 
     * @return GetRankListResult object
     */
    public GetRankListResult getRankList(int line, int columns, IExecutionControl control) {
        // The query map is left empty, so the request is sent with no query parameters.
        Map<String, String> params = new HashMap<String, String>();
        // The anonymous TypeLiteral subclass keeps the generic argument, which lets DI resolve the
        // parser bound for GetRankListResult.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_RETRIEVE_RANK,
                HttpMethod.GET, new HttpRequestSetURLQueryModifier(params).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<GetRankListResult>>() {
                }), control);
    }
}
