/*
 * Implements ICTAppInfoDataProvider with two GET queries against the CrowdTest app service: the
 * app list for a store and the latest version of an app, each parsed from the response result. The
 * class declares no constructor, so the base agent's no-argument constructor supplies config and
 * auth from DI.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.system.version.IVersionInfo;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.app.CTAppInfo;
import com.baidu.android.crowdtestapi.app.ICTAppInfoDataProvider;
import com.baidu.android.crowdtestapi.model.json.CTAppInfoListParser;
import com.baidu.android.crowdtestapi.model.json.VersionInfoParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过CrowdTest Web Service 查询APP 设置信息
 * 
 */
public class WSAppInfoDataProvider extends AbstractCTWSAgent implements
        ICTAppInfoDataProvider {

    /**
     * Private to this class and separate from the base agent's app_id key, so getAppVersion sends
     * appid for the queried app alongside app_id for the configured one.
     */
    private static final String PARAM_APP_ID = "appid";

    public static final String CROWDTEST_APP_WS = "/crowdtest/app/";
    public static final String CROWDTEST_APP_WS_GET_VERSION = CROWDTEST_APP_WS
            + "getVersion";

    /**
     * 获取应用列表 WS. REST Path
     */
    public static final String CROWDTEST_APP_WS_LIST_APP = CROWDTEST_APP_WS
            + "list";
    public static final String PARAM_STORE_ID = "store";

    @Override
    public List<CTAppInfo> getAppList(long storeId, IExecutionControl control) {
        LogHelper.log(this, "getAppList() - get app list by store");
        Map<String, String> params = new HashMap<String, String>();
        // The store id goes into the query as its decimal text.
        params.put(PARAM_STORE_ID, String.valueOf(storeId));

        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl()
                + CROWDTEST_APP_WS_LIST_APP, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(params).getList(),
                new CTAppInfoListParser(), control);
    }

    @Override
    public IVersionInfo getAppVersion(long appId, IExecutionControl control) {
        LogHelper.log(this, "getAppVersion() - get latest version");
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_APP_ID, String.valueOf(appId));

        // Returns null when cancelled; an unsuccessful response throws CTWSException, and a parse
        // failure becomes InvalidServerDataException or HttpRuntimeException.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl()
                + CROWDTEST_APP_WS_GET_VERSION, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(params).getList(),
                new VersionInfoParser(), control);
    }
}
