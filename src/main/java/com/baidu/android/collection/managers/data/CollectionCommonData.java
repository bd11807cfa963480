/*
 * Fetches BOS STS credentials with a POST, choosing the fake-user or the normal endpoint by
 * whether a fake login is active.
 */
package com.baidu.android.collection.managers.data;

import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

public class CollectionCommonData extends CollectionData
{
    /**
     * 获取 getBosStsCredential
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject getBosStsCredential(Map<String, String> params, IExecutionControl execCtrl)
    {
        // Neither branch uses COLLECTION_GET_BOS_STS_CREDENTIAL, so the offline host redirect in
        // requestWebServer never applies to these calls.
        if (CollectionConstants.isFakeLogin())
        {
            return requestWebServer(COLLECTION_GET_FAKE_BOS_STS_CREDENTIAL, HttpMethod.POST, params, execCtrl);
        }
        else
        {
            return requestWebServer(COLLECTION_GET_NEW_BOS_STS_CREDENTIAL, HttpMethod.POST, params, execCtrl);
        }

    }

}
