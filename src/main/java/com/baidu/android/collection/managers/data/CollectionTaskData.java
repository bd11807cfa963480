/*
 * Builds task-related server requests and returns the JSON reply from the inherited
 * requestWebServer, passing the caller's parameters and execution control through unchanged. Every
 * method except receiveChannelTask asks CollectionConstants.isFakeLogin() at call time. It then
 * sends a POST to either a "/collection/fakeUser/" path or a "/collection/app/" path with the same
 * endpoint name. receiveChannelTask instead sends a GET to whatever URL the caller supplies. The
 * class keeps no state of its own, so its methods can be called in any order.
 */
package com.baidu.android.collection.managers.data;

import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

/**
 * 任务接口
 *
 */
public class CollectionTaskData extends CollectionData {

    /**
     * 获取任务列表
     * @param params
     * @param control
     * @return
     */
    public final JSONObject getTaskList(Map<String, String> params,
                                        IExecutionControl control) {
        // The fake-login flag is read on every call rather than cached, so a change of login mode
        // applies to the very next request without rebuilding this object. Both branches send the
        // same params; only the path prefix differs.
        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/getTaskList",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/getTaskList",
                    HttpMethod.POST, params, control);
        }


    }

    /**
     * 获取任务详情
     * @param params
     * @param control
     * @return
     */
    public final JSONObject getTaskDetail(Map<String,String> params, IExecutionControl control) {

        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/getTaskDetail",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/getTaskDetail",
                    HttpMethod.POST, params, control);
        }
    }

    /**
     * 领取任务
     * @param params
     * @param control
     * @return
     */
    public final JSONObject receiveTask(Map<String,String> params, IExecutionControl control) {
        // In both modes the server endpoint for receiving a task is named getTask, not
        // receiveTask.
        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/getTask",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/getTask",
                    HttpMethod.POST, params, control);
        }
    }

    /**
     * 领取渠道任务接口
     * @param params
     * @param control
     * @return
     */
    public final JSONObject receiveChannelTask(String url, Map<String,String> params, IExecutionControl control) {
        // There is no fake-login switch here and no "/collection" prefix is added. The caller's
        // url goes to requestWebServer exactly as given, and it is the only request in this class
        // sent with GET instead of POST.
        return requestWebServer(url,
                HttpMethod.GET, params, control);
    }


    /**
     * 获取前置协议
     * @param params
     * @param control
     * @return
     */
    public final JSONObject getAppProtocol(Map<String,String> params, IExecutionControl control) {
        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/appProtocol",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/appProtocol",
                    HttpMethod.POST, params, control);
        }
    }

    /**
     * 获取我的任务列表
     * @param params
     * @param control
     * @return
     */
    public final JSONObject getMyTaskList(Map<String,String> params, IExecutionControl control) {
        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/getMyTaskList",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/getMyTaskList",
                    HttpMethod.POST, params, control);
        }
    }

    /**
     * 获取异步任务列表
     * @param params
     * @param control
     * @return
     */
    public final JSONObject getAsyncTaskList(Map<String,String> params, IExecutionControl control) {
        // The asynchronous task list is served by the getToSubmitTaskList endpoint in both modes.
        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/getToSubmitTaskList",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/getToSubmitTaskList",
                    HttpMethod.POST, params, control);
        }
    }

    /**
     * 获取页面领取状态
     * @param params
     * @param control
     * @return
     */
    public final JSONObject getPageReceiveStatus(Map<String,String> params, IExecutionControl control) {
        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/getPageReceiveStatus",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/getPageReceiveStatus",
                    HttpMethod.POST, params, control);
        }
    }

    /**
     * 本地异步提交
     * @param params
     * @param control
     * @return
     */
    public final JSONObject submitLocalPage(Map<String,String> params, IExecutionControl control) {
        // Local asynchronous submission posts to the submitTaskDataList endpoint; what the params
        // carry is decided entirely by the caller.
        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/submitTaskDataList",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/submitTaskDataList",
                    HttpMethod.POST, params, control);
        }
    }

    /**
     * 提交人脸
     * @param params
     * @param control
     * @return
     */
    public final JSONObject submitFaceInfo(Map<String,String> params, IExecutionControl control) {
        if (CollectionConstants.isFakeLogin()) {
            return requestWebServer("/collection/fakeUser/submitFaceInfo",
                    HttpMethod.POST, params, control);
        } else {
            return requestWebServer("/collection/app/submitFaceInfo",
                    HttpMethod.POST, params, control);
        }
    }
}
