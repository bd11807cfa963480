/*
 * Sends the page operations of a collection task to the server: fetching a page and its optional
 * data, submitting or returning a page, adding and checking barcodes, and adding a pre-check log.
 * Each method reads the fake-login flag on every call, picks the matching fake-user or normal
 * path, and posts the caller's parameters through requestWebServer, so switching login mode
 * affects the next call without rebuilding the object.
 */
package com.baidu.android.collection.managers.data;

import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

public class CollectionPageData extends CollectionData
{
    /**
     * 获取 getPage
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject getPage(Map<String, String> params, IExecutionControl execCtrl)
    {
        // The flag is read at call time, not cached, so the same instance serves both login modes.
        if (CollectionConstants.isFakeLogin())
        {
            // fake user 登录走的接口
            return requestWebServer(COLLECTION_FAKE_GET_PAGE, HttpMethod.POST, params, execCtrl);
        }
        else
        {
            // 正常接口
            return requestWebServer(COLLECTION_GET_PAGE, HttpMethod.POST, params, execCtrl);
        }

    }

    /**
     * 获取 getOptionalData
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject getOptionalData(Map<String, String> params, IExecutionControl execCtrl)
    {
        // Both branches send the same params map; outside production it gains a user_id entry
        // before sending.
        if (CollectionConstants.isFakeLogin())
        {
            // fake user 登录走的接口
            return requestWebServer(COLLECTION_FAKE_GET_OPTIONAL_DATA, HttpMethod.POST, params, execCtrl);
        }
        else
        {
            // 正常接口
            return requestWebServer(COLLECTION_GET_OPTIONAL_DATA, HttpMethod.POST, params, execCtrl);
        }
    }

    /**
     * 提交页面数据 submitPage
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject submitPage(Map<String, String> params, IExecutionControl execCtrl)
    {
        // The response JSON comes back exactly as the server sent it; any success check is left to
        // the caller.
        if (CollectionConstants.isFakeLogin())
        {
            return requestWebServer(COLLECTION_FAKE_SUBMIT_PAGE, HttpMethod.POST, params, execCtrl);
        }
        else
        {
            return requestWebServer(COLLECTION_SUBMIT_PAGE, HttpMethod.POST, params, execCtrl);
        }
    }

    /**
     * 页面回炉 returnPage
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject returnPage(Map<String, String> params, IExecutionControl execCtrl)
    {
        // execCtrl may be null, in which case no progress is published and no child control is
        // passed on.
        if (CollectionConstants.isFakeLogin())
        {
            return requestWebServer(COLLECTION_FAKE_RETURN_PAGE, HttpMethod.POST, params, execCtrl);
        }
        else
        {
            return requestWebServer(COLLECTION_RETURN_PAGE, HttpMethod.POST, params, execCtrl);
        }
    }

    /**
     * 添加二维码 addBarcode
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject addBarcode(Map<String, String> params, IExecutionControl execCtrl)
    {
        // Both paths are sent by POST, so the parameters travel as a URL-encoded form body.
        if (CollectionConstants.isFakeLogin())
        {
            return requestWebServer(COLLECTION_FAKE_ADD_BARCODE, HttpMethod.POST, params, execCtrl);
        }
        else
        {
            return requestWebServer(COLLECTION_ADD_BARCODE, HttpMethod.POST, params, execCtrl);
        }
    }

    /**
     * 添加前置点检日志 addPreCheckLog
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject addPreCheckLog(Map<String, String> params, IExecutionControl execCtrl)
    {
        // Neither path here is the one redirected to the offline host, so in a non-production
        // configuration it still goes to the configured host.
        if (CollectionConstants.isFakeLogin())
        {
            return requestWebServer(COLLECTION_FAKE_ADD_PRECHECKLOG, HttpMethod.POST, params, execCtrl);
        }
        else
        {
            return requestWebServer(COLLECTION_ADD_PRECHECKLOG, HttpMethod.POST, params, execCtrl);
        }
    }

    /**
     * 检测二维码 checkBarcode
     *
     * @param params
     *            http请求参数
     * @param execCtrl
     *            执行控制
     * @return JSONObject
     */
    public final JSONObject checkBarcode(Map<String, String> params, IExecutionControl execCtrl)
    {
        // Picks the same fake-user or normal side as addBarcode, so a barcode is checked against
        // the endpoint set it was added through.
        if (CollectionConstants.isFakeLogin())
        {
            return requestWebServer(COLLECTION_FAKE_CHECK_BARCODE, HttpMethod.POST, params, execCtrl);
        }
        else
        {
            return requestWebServer(COLLECTION_CHECK_BARCODE, HttpMethod.POST, params, execCtrl);
        }
    }
}
