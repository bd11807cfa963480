/*
 * Sends three CrowdTest app requests through AbstractCTWSAgent: a check-in and a user-source
 * record, both POSTed as URL-encoded forms whose results are only checked for success, and a GET
 * whose result is parsed into RecentUserMTInfo. Each URL is the configured host plus a fixed REST
 * path, and each request also carries the base agent's app_id and version_code query parameters.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.baidu.android.crowdtestapi.model.RecentUserMTInfo;
import com.baidu.android.crowdtestapi.model.json.RecentUserMTInfoParser;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.HashMap;
import java.util.Map;

public class CrowdtestCommonServiceAgent extends AbstractCTWSAgent {
    /**
     * 记录用户来源 WS. REST Path
     */
    private final String WS_CT_REGIESTER_USER = "/crowdtest/a/userI/recordUserSource";
    private final String WS_APP_GET_USER_MT_INFO = "/app/recentUserMTInfo/detail";
    private final String WS_APP_CHECK_IN = "/app/appService/CheckIn";
    private final String WS_PARAM_KEY_TIME = "time";
    private final String WS_PARAM_KEY_TOKEN = "token";

    /**
     * Built by Guice with the auth provider builder bound under the name CrowdTest.
     */
    @Inject
    public CrowdtestCommonServiceAgent(
            @Named("CrowdTest") IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider> authProviderBuilder,
            final ICTEnvironmentConfig environment) {
        super(authProviderBuilder, environment);
    }

    /**
     * user check in
     */
    public void checkIn(long currentTime,IExecutionControl control) {
        // The token is the MD5 of the decimal time followed by a fixed suffix, so currentTime 1500
        // hashes the text 1500 plus that suffix; the same 1500 is also sent as time.
        Map<String, String> checkInfo = new HashMap<String, String>();
        checkInfo.put(WS_PARAM_KEY_TIME, String.valueOf(currentTime));
        checkInfo.put(WS_PARAM_KEY_TOKEN, MD5Helper.encodeByMD5(String.valueOf(currentTime)+"microtask"));
        
        callWebServiceAsModel(getConfig().getCrowdTestHostUrl()+ WS_APP_CHECK_IN,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(checkInfo).getList(),
                control);
    }

    /**
     * record user source
     * */
    public void registerUser(String source, IExecutionControl control) {
        Map<String, String> userInfo = new HashMap<String, String>();
        // The source is sent unchanged under the form key _from.
        userInfo.put("_from", source);

        callWebServiceAsModel(getConfig().getCrowdTestHostUrl()
                + WS_CT_REGIESTER_USER, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(userInfo).getList(),
                control);
    }

    /**
     * 用户最近任务进展情况
     * 
     * */
    public RecentUserMTInfo getRecentUserMTInfo(IExecutionControl control) {
        // Passes no extra modifiers; returns null when cancelled, and an unsuccessful response
        // throws CTWSException.
        return this
                .callWebServiceAsModel(getConfig().getCrowdTestHostUrl()
                        + WS_APP_GET_USER_MT_INFO, HttpMethod.GET, null,
                        new RecentUserMTInfoParser(), control);
    }

}
