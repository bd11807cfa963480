/*
 * Base web-service agent that holds the collection API paths and one shared request routine.
 * Normal paths live under /collection/app and fake-user counterparts under /collection/fakeUser;
 * subclasses pick one per call and pass it to requestWebServer. That routine joins the configured
 * host to the path, encodes the parameters as a query string or a form body, publishes progress
 * and returns the JSON from callWebService unchanged. In a non-production configuration it also
 * rewrites one path to an offline host, adds a fixed user_id to the parameters and logs the
 * request and response.
 */
package com.baidu.android.collection.managers.data;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.AbstractCTWSAgent;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most operations come as a pair of constants, one normal and one fake-user path;
 * COLLECTION_RECEIVE_CHANNEL_TASK is public and sits under /crowdtest instead.
 */
public class CollectionData extends AbstractCTWSAgent
{
    /**
     * BosStsCredential api 接口地址
     */
    protected static final String COLLECTION_GET_BOS_STS_CREDENTIAL = "/collection/api/getBosStsCredential";

    /**
     * fake_user 获取BosSTS
     */
    protected static final String COLLECTION_GET_FAKE_BOS_STS_CREDENTIAL = "/collection/fakeUser/getBosSts";

    /**
     * 获取BosSTS接口(新)url 给个人提供的接口地址
     */
    protected static final String COLLECTION_GET_NEW_BOS_STS_CREDENTIAL = "/collection/app/getBosSts";

    /**
     * 验证数图云集的fake_user
     */
    protected static final String COLLECTION_VERIFY_FAKE_USER_NAME = "/collection/fakeUser/verifyFakeUserName";

    /**
     * 数图云集页面任务详情接口地址
     */
    protected static final String COLLECTION_GET_TASK_DETAIL = "/collection/app/getTaskDetail";

    /**
     * 我的任务列表接口请求路径
     */
    protected static final String COLLECTION_GET_MY_TASK_LIST = "/collection/app/getMyTaskList";

    /**
     * 数图云集页面领取任务列表接口地址
     */
    protected static final String COLLECTION_GET_TASK_LIST = "/collection/app/getTaskList";

    /**
     * 数图云集页面待提交任务列表接口地址
     */
    protected static final String COLLECTION_GET_ASYNC_TASK_LIST = "/collection/app/getToSubmitTaskList";

    /**
     * 领取眼球数图云集任务接口请求路径
     */
    protected static final String COLLECTION_RECEIVE_TASK = "/collection/app/getTask";

    /**
     * 获取任务协议内容接口地址
     */
    protected static final String COLLECTION_GET_USER_PROTOCOL = "/collection/app/appProtocol";

    /**
     * 获取页面数据接口
     */
    protected static final String COLLECTION_GET_PAGE = "/collection/app/getPage";

    /**
     * 获取页面动态数据详情
     */
    protected static final String COLLECTION_GET_OPTIONAL_DATA = "/collection/app/getOptionalData";

    /**
     * 提交页面动态数据详情
     */
    protected static final String COLLECTION_SUBMIT_PAGE = "/collection/app/submitPage";

    /**
     * 页面回炉
     */
    protected static final String COLLECTION_RETURN_PAGE = "/collection/app/returnPage";

    /**
     * 提交人脸信息
     */
    protected static final String COLLECTION_SUBMIT_FACEINFO = "/collection/app/submitFaceInfo";

    /**
     * 异步拍摄提交页面详情
     */
    protected static final String COLLECTION_SUBMIT_ASYNC_TASK_PAGE = "/collection/app/submitTaskDataList";

    /**
     * 获取页面领取状态
     */
    protected static final String COLLECTION_GET_PAGE_RECEIVE_STATUS = "/collection/app/getPageReceiveStatus";

    /**
     * 前置相机上传日志请求路径
     */
    protected static final String COLLECTION_ADD_PRECHECKLOG = "/collection/app/addPreCheckLog";

    /**
     * 添加二维码请求路径
     */
    protected static final String COLLECTION_ADD_BARCODE = "/collection/app/addBarcode";

    /**
     * 检测二维码请求路径
     */
    protected static final String COLLECTION_CHECK_BARCODE = "/collection/app/checkBarcode";

    /**
     * Fake_My task list
     */
    protected static final String COLLECTION_FAKE_GET_MY_TASK_LIST = "/collection/fakeUser/getMyTaskList";

    /**
     * Fake_任务列表接口(公共任务列表)
     */
    protected static final String COLLECTION_FAKE_GET_TASK_LIST = "/collection/fakeUser/getTaskList";

    /**
     * Fake_任务列表接口(异步拍摄任务列表)
     */
    protected static final String COLLECTION_FAKE_GET_ASYNC_TASK_LIST = "/collection/fakeUser/getToSubmitTaskList";

    /**
     * Fake_领取任务
     */
    protected static final String COLLECTION_FAKE_RECEIVE_TASK = "/collection/fakeUser/getTask";

    /**
     * 领取渠道任务接口请求路径
     */
    public static final String COLLECTION_RECEIVE_CHANNEL_TASK = "/crowdtest/channel/invite";

    /**
     * Fake_任务详情
     */
    protected static final String COLLECTION_FAKE_GET_TASK_DETAIL = "/collection/fakeUser/getTaskDetail";

    /**
     * Fake_fake user 登录
     */
    protected static final String COLLECTION_FAKE_USER_INFO = "/collection/fakeUser/getFakeUserAuth";

    /**
     * Fake_提交页面数据
     */
    protected static final String COLLECTION_FAKE_SUBMIT_PAGE = "/collection/fakeUser/submitPage";

    /**
     * Fake_页面回退
     */
    protected static final String COLLECTION_FAKE_RETURN_PAGE = "/collection/fakeUser/returnPage";

    /**
     * Fake_提交人脸信息
     */
    protected static final String COLLECTION_FAKE_SUBMIT_FACEINFO = "/collection/fakeUser/submitFaceInfo";

    /**
     * Fake_异步拍摄提交页面详情
     */
    protected static final String COLLECTION_FAKE_SUBMIT_ASYNC_TASK_PAGE = "/collection/fakeUser/submitTaskDataList";

    /**
     * Fake_获取页面领取状态
     */
    protected static final String COLLECTION_FAKE_GET_PAGE_RECEIVE_STATUS = "/collection/fakeUser/getPageReceiveStatus";

    /**
     * Fake_获取页面动态数据详情
     */
    protected static final String COLLECTION_FAKE_GET_OPTIONAL_DATA = "/collection/fakeUser/getOptionalData";

    /**
     * Fake_获取页面数据
     */
    protected static final String COLLECTION_FAKE_GET_PAGE = "/collection/fakeUser/getPage";

    /**
     * Fake_获取任务协议内容接口地址
     */
    protected static final String COLLECTION_FAKE_GET_USER_PROTOCOL = "/collection/fakeUser/appProtocol";

    /**
     * Fake_前置相机上传日志请求路径
     */
    protected static final String COLLECTION_FAKE_ADD_PRECHECKLOG = "/collection/fakeUser/addPreCheckLog";

    /**
     * Fake_添加二维码请求路径
     */
    protected static final String COLLECTION_FAKE_ADD_BARCODE = "/collection/fakeUser/addBarcode";

    /**
     * Fake_检测二维码请求路径
     */
    protected static final String COLLECTION_FAKE_CHECK_BARCODE = "/collection/fakeUser/checkBarcode";

    /**
     * 内网离线测试 post提交url
     */
    protected static final String COLLECTION_BOS_STS_OFFLINE_URL = "http://staging-host.example:8990";

    /**
     * 获取数据
     *
     * @param path
     *            API 地址
     * @param method
     *            method
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    protected final JSONObject requestWebServer(String path, HttpMethod method, Map<String, String> params,
            IExecutionControl execCtrl)
    {
        // Debug behaviour is tied to the configuration, not the build: any configuration that is
        // not production turns it on.
        boolean isDebug = !getConfig().isProd();
        // 如果是内网测试,修改Posturl地址
        String postUrl = getConfig().getCrowdTestHostUrl() + path;
        // Only COLLECTION_GET_BOS_STS_CREDENTIAL is redirected to the offline host; every other
        // path still uses the configured host. The caller's map gets user_id written into it,
        // replacing any value already there, so params must be a mutable map.
        if (isDebug)
        {
            if (path.equals(COLLECTION_GET_BOS_STS_CREDENTIAL))
            {
                postUrl = COLLECTION_BOS_STS_OFFLINE_URL + path;
            }
            // 离线测试时写死 user_id
            params.put("user_id", Long.toString(18984981));
        }

        // Stays null when the caller gives no execution control, and callWebService then receives
        // null.
        IExecutionControl splitControl = null;

        if (execCtrl != null)
        {
            splitControl = execCtrl.getSplitControl(90);
        }

        List httpRequestModifierList;
        // Only GET puts the parameters in the URL query; POST and every other method send them as
        // a URL-encoded form body.
        if (method == HttpMethod.GET)
        {
            httpRequestModifierList = new HttpRequestSetURLQueryModifier(params).getList();
        }
        else
        {
            httpRequestModifierList = new HttpRequestSetURLEncodedFormModifier(params).getList();
        }

        // Logs the modifier count and all parameters, including the added user_id, and only
        // outside production.
        if (isDebug)
        {
            LogHelper.log(this, "collection modifiers is :" + httpRequestModifierList.size());
            LogHelper.log(this, "params is" + params.toString());
        }

        // 更新进度
        if (execCtrl != null)
        {
            // Progress is reported as 100 before the request is made, so it reaches 100 while the
            // call is still running.
            execCtrl.publishProgress(100, null);
        }

        // The request goes to the full URL built above; the response is neither checked nor
        // unwrapped here.
        JSONObject jsonData = callWebService(postUrl, method, httpRequestModifierList, splitControl);

        if (isDebug)
        {
            LogHelper.log(this, "params is" + params.toString());
            LogHelper.log(this, "url" + postUrl + " ,data is " + jsonData.toString());
        }

        // Callers receive the raw JSON and must inspect any status fields themselves.
        return jsonData;
    }
}
