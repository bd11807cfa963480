package com.baidu.android.collection.managers.data;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

/**
 * Always uses the fakeUser endpoints, whatever the current login mode.
 */
public class CollectionFakeUserData extends CollectionData
{
    /**
     * 验证数图云集的fake_user, 用于页面数据展示做验证
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject verifyFakeUserName(Map<String, String> params, IExecutionControl execCtrl)
    {
        // The result is used to check a fake user name before page data is shown.
        return requestWebServer(COLLECTION_VERIFY_FAKE_USER_NAME, HttpMethod.POST, params, execCtrl);
    }

    /**
     * 获取fake user的登录信息
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject getFakeUserInfo(Map<String, String> params, IExecutionControl execCtrl)
    {
        // Fetches the login info for a fake user.
        return requestWebServer(COLLECTION_FAKE_USER_INFO, HttpMethod.POST, params, execCtrl);
    }

}
