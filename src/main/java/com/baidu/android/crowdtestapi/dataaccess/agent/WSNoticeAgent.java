/*
 * Fetches notices updated after a given time from the notice endpoint on the configured host.
 * retrieveMessages builds three query parameters: the last-updated time, the current client time
 * in milliseconds, and an MD5 token. It passes them to the inherited callWebServiceAsModel, which
 * issues a GET. The reply is read by a list parser that takes the "list" field and hands each
 * element to an injected CTNotice parser.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectListParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.google.inject.TypeLiteral;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web Service Agent responsible for the notice interaction
 * 
 */
public class WSNoticeAgent extends AbstractCTWSAgent {
    public static final String PARAM_LAST_UPDATED_TIME = "update_time";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_TOKEN = "token";

    public static final String CROWDTEST_APP_WS_RETRIEVE_NOTICE = "/app/appService/getAllNotice";

    /**
     * Retrieve notices which has updatedTime after specified lastUpdatedTime
     * 
     * @param lastUpdatedTime
     *            Retrieve notices which has updatedTime after specified
     *            lastUpdatedTime
     * @return the notice list which has updatedTime after specified
     *         lastUpdatedTime
     */
    public List<CTNotice> retrieveMessages(long lastUpdatedTime, IExecutionControl control) {
        LogHelper.log(this, "retrieveNotices");

        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_LAST_UPDATED_TIME, String.valueOf(lastUpdatedTime));
        Long timestamp = System.currentTimeMillis();
        // The token is built from lastUpdatedTime plus a fixed suffix, not from the timestamp sent
        // beside it. For lastUpdatedTime 0, the hashed input is "0_microtask".
        String md5Token = MD5Helper.encodeByMD5(String.valueOf(lastUpdatedTime) + "_microtask");
        
        params.put(PARAM_TIME, String.valueOf(timestamp));
        params.put(PARAM_TOKEN, md5Token);

        // The element parser is looked up through DI with a TypeLiteral, so the full generic type
        // IJSONObjectParser<CTNotice> is kept for the lookup. The caller's execution control is
        // passed through unchanged.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_RETRIEVE_NOTICE,
                HttpMethod.GET, new HttpRequestSetURLQueryModifier(params).getList(), new JSONObjectListParser<CTNotice>(
                        "list", DI.getInstance(new TypeLiteral<IJSONObjectParser<CTNotice>>() {
                        })), control);
    }

}
