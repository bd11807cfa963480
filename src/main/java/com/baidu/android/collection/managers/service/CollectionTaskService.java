/*
 * Builds the request parameters for each task-related server call and hands them to a lazily
 * created CollectionTaskData, which performs the call. The raw reply goes through the inherited
 * parseObjToCResult, which wraps it in a CollectionResult holding the named model class. Most
 * methods add os_type "0" and pass their parameters through CommonUtil.genAppParams, whose
 * returned map replaces the local one before the call. getAppProtocol skips os_type, and
 * receiveChannelTask skips both and sends a plain HashMap to a URL the caller gives. getTaskDetail
 * also turns the base-info question configuration into an ordered map of CollectionQuestion
 * objects on the returned detail.
 */
package com.baidu.android.collection.managers.service;

import android.text.TextUtils;

import com.baidu.android.collection.managers.data.CollectionTaskData;
import com.baidu.android.collection.model.CollectionAsyncSubmitResult;
import com.baidu.android.collection.model.CollectionPageReceiveStatus;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.CollectionUserProtocol;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.model.task.CollectionAsyncTaskList;
import com.baidu.android.collection.model.task.CollectionMyTaskSchedule;
import com.baidu.android.collection.model.task.CollectionTaskBaseChoice;
import com.baidu.android.collection.model.task.CollectionTaskBaseInfo;
import com.baidu.android.collection.model.task.CollectionTaskDetail;
import com.baidu.android.collection.model.task.CollectionTaskItem;
import com.baidu.android.collection.model.task.CollectionTaskList;
import com.baidu.android.collection.model.task.CollectionTaskReceiveChannelTask;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 调研任务业务层
 */

public class CollectionTaskService extends CollectionService{


    /**
     * Backing data object, null until getTaskDetail or another request first calls getTaskData;
     * afterwards the same instance serves every request from this service.
     */
    private CollectionTaskData taskData = null;

    public CollectionTaskService() {
    }

    /**
     * Creates the data object on first use and reuses it on later calls, so constructing the
     * service does no work.
     */
    private CollectionTaskData getTaskData() {
        if (null == taskData) {
            this.taskData = new CollectionTaskData();
        }
        return taskData;
    }

    /**
     * 获取问卷列表
     *
     * @return
     */
    public CollectionResult getTaskList(IExecutionControl executionControl) {
        // A TreeMap keeps the parameter keys in sorted order while genAppParams adds the common
        // app parameters.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("os_type", String.valueOf(0));
        //生成app公共参数
        params = CommonUtil.genAppParams(params);
        return parseObjToCResult(getTaskData().getTaskList(params, executionControl), CollectionTaskList.class);
    }


    /**
     * 获取我的任务列表
     *
     * @return
     */
    public CollectionResult getMyTaskList(IExecutionControl executionControl, int pageNum, int pageSize,int orderType, int sortType) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Paging goes to the server as one "limit" parameter holding a JSON string. pageNum is
        // sent unchanged as "offset" with no page-to-offset arithmetic: pageNum 2 and pageSize 20
        // produce offset "2" and limit "20".
        Map limit = new HashMap();
        //页码
        limit.put("offset", String.valueOf(pageNum));
        //每页条
        limit.put("limit", String.valueOf(pageSize));
        params.put("limit", JacksonUtil.objToStr(limit));
        //排序类型
        params.put("order_type", String.valueOf(orderType));
        //排序方式
        params.put("sort_type", String.valueOf(sortType));
        params.put("os_type", String.valueOf(0));
        //生成app公共参数
        params = CommonUtil.genAppParams(params);
        return parseObjToCResult(getTaskData().getMyTaskList(params, executionControl), CollectionMyTaskSchedule.class);
    }

    /**
     * 获取异步任务列表
     *
     * @return
     */
    public CollectionResult getAsyncTaskList(IExecutionControl executionControl, int orderType, int sort) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("order_type", String.valueOf(orderType));
        // This list uses the key "sort", while getMyTaskList sends "sort_type"; each endpoint
        // expects its own name.
        params.put("sort", String.valueOf(sort));
        params.put("os_type", String.valueOf(0));
        //生成app公共参数
        params = CommonUtil.genAppParams(params);
        return parseObjToCResult(getTaskData().getAsyncTaskList(params, executionControl), CollectionAsyncTaskList.class);
    }

    /**
     * 查询异步录音上传稀有
     *
     * @param executionControl 对象
     * @param taskId           任务ID
     * @param pageReceiveIds   异步上传提交后返回的介绍ID
     * @return
     */
    public CollectionResult getReceiveIdStatus(IExecutionControl executionControl, int taskId, String pageReceiveIds) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", String.valueOf(taskId));
        // The receive IDs are passed through as a single string exactly as the caller formatted
        // them.
        params.put("page_receive_ids", pageReceiveIds);
        params.put("os_type", String.valueOf(0));
        //生成app公共参数
        params = CommonUtil.genAppParams(params);
        return parseObjToCResult(getTaskData().getPageReceiveStatus(params, executionControl), CollectionPageReceiveStatus.class);
    }

    /**
     * 快捷获取数据列表
     *
     * @param executionControl 终止对象
     * @return 集合
     */
    public ArrayList<CollectionTaskItem> getTaskItemList(IExecutionControl executionControl) {
        // Returns null when the parsed result carries no data, so callers must check before
        // iterating.
        CollectionResult result = getTaskList(executionControl);
        if (null != result.getData()) {
            CollectionTaskList list = (CollectionTaskList) result.getData();
            return list.getList();
        }
        return null;
    }

    /**
     * 快捷获取我的任务列表数据
     *
     * @param executionControl 终止对象
     * @return 集合
     */
    public CollectionMyTaskSchedule getMyTaskSchedule(IExecutionControl executionControl, int pageNum, int pageSize, int orderType, int sortType) {
        // Unwraps only the data object; the error code and any message in the result are dropped,
        // and null is returned when there is no data.
        CollectionResult result = getMyTaskList(executionControl, pageNum, pageSize, orderType, sortType);
        if (null != result.getData()) {
            return (CollectionMyTaskSchedule) result.getData();
        }
        return null;
    }


    /**
     * 获取问卷详细信息
     *
     * @param taskId 问卷ID
     * @return
     */
    public CollectionResult getTaskDetail(Long taskId, IExecutionControl executionControl) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", Long.toString(taskId));
        // "new_base_info" is always sent as "1" for detail requests.
        params.put("new_base_info", "1");
        params.put("os_type", String.valueOf(0));
        //生成app公共参数
        params = CommonUtil.genAppParams(params);
        // The detail is post-processed in place, so the caller receives the result with its
        // base-info question list already built.
        CollectionResult result = parseObjToCResult(getTaskData().getTaskDetail(params, executionControl), CollectionTaskDetail.class);
        CollectionTaskDetail detail = (CollectionTaskDetail) result.getData();
        if (null != detail.getBaseInfo()) {
            setTaskBaseQuestions(detail.getBaseInfo());
        }
        return result;
    }

    //获取app用户协议
    public String getAppProtocol(IExecutionControl executionControl) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        //生成app公共参数
        params = CommonUtil.genAppParams(params);
        CollectionResult result = parseObjToCResult(getTaskData().getAppProtocol(params, executionControl), CollectionUserProtocol.class);
        // Any non-zero error code yields an empty string rather than null, so callers can show the
        // content without a null check.
        if (result.getErrCode() != 0) {
            return "";
        }
        return ((CollectionUserProtocol) result.getData()).getProtocolContent();
    }

    /**
     * Converts the "default" and "add" lists from the question config into CollectionQuestion
     * objects, numbered consecutively from 1 with all default entries first. For example, 3
     * default and 2 add entries get indices 1–3 and 4–5. Any exception from a cast or a missing
     * Integer stops the conversion silently, and the questions built so far are still stored.
     */
    @SuppressWarnings("unchecked")
    private void setTaskBaseQuestions(CollectionTaskBaseInfo info) {

        Map<String, ArrayList> baseConf = info.getQuestionConf();
        TreeMap<Integer, CollectionQuestion> collectionQuestionTreeMap = new TreeMap<Integer, CollectionQuestion>();
        try {
            if (null != baseConf && baseConf.size() > 0) {

                {
                    // Either list may be absent; a missing or empty list is skipped without
                    // affecting the numbering of the other.
                    ArrayList one = baseConf.get("default");
                    ArrayList two = baseConf.get("add");

                    int index = 1;

                    if (null != one && one.size() > 0) {
                        for (Object o : one) {
                            Map map = (Map) o;
                            // Entries are read as untyped maps. An is_show value of 1 gives the
                            // system flag 0, and any other value gives 1. A missing is_show or
                            // quota_status throws on unboxing and ends the conversion.
                            String content = (String) map.get("content");
                            String type = (String) map.get("type");
                            //问题是否展示,1代表需要展示，0代表不展示
                            short system = (short) ((Integer) map.get("is_show") == 1 ? 0 : 1);
                            //是否可以编辑
                            short shouldEdit = (short) 1;
                            //问题是否是配额问题
                            int quoteStatus = (Integer) map.get("quota_status");

                            ArrayList listItems = (ArrayList) map.get("list");
                            String p_type = type;
                            ArrayList<CollectionTaskBaseChoice> items = new ArrayList<CollectionTaskBaseChoice>();
                            // Only "sex" entries get choices, and they are shown as a
                            // "drop-single" question. The list of any other default type is
                            // ignored.
                            if (TextUtils.equals(p_type, "sex")) {
                                p_type = "drop-single";
                                for (Object l : listItems) {
                                    Map m = (Map) l;
                                    //quota_status,content,show_str
                                    CollectionTaskBaseChoice choice = new CollectionTaskBaseChoice((Integer) m.get("quota_status"), (String) m.get("content"), (String) m.get("show_str"));
                                    items.add(choice);
                                }
                            }
                            CollectionQuestion questionC = new CollectionQuestion(index, p_type, content, items);
                            // Default questions pass their original type as the third config
                            // argument, while added questions pass their content there instead.
                            questionC.setBaseQuestionConfig(system, shouldEdit, type, quoteStatus);

                            // Keying the TreeMap by index keeps the questions in ascending order
                            // regardless of insertion.
                            collectionQuestionTreeMap.put(index, questionC);
                            index += 1;
                        }
                    }

                    // Added questions always get system flag 0 and are editable; unlike default
                    // ones, they have no is_show input.
                    if (null != two && two.size() > 0) {
                        for (Object o : two) {
                            Map map = (Map) o;
                            String type = (String) map.get("type");
                            String p_type = type;
                            //问题是否展示
                            short system = (short) 0;
                            //是否可以编辑
                            short shouldEdit = (short) 1;
                            String content = (String) map.get("content");
                            int quoteStatus = (Integer) map.get("quota_status");
                            ArrayList listItems = (ArrayList) map.get("list");
                            ArrayList<CollectionTaskBaseChoice> items = new ArrayList<CollectionTaskBaseChoice>();
                            // Choices are read only for "drop-single" entries; a null type is not
                            // matched here but throws at the following equals and ends the
                            // conversion.
                            if (TextUtils.equals(p_type, "drop-single")) {
                                for (Object l : listItems) {
                                    Map m = (Map) l;
                                    //quota_status,content,show_str
                                    CollectionTaskBaseChoice choice = new CollectionTaskBaseChoice((Integer) m.get("quota_status"), (String) m.get("content"), (String) m.get("show_str"));
                                    items.add(choice);
                                }
                            }
                            // The plain "text" type is renamed to "basic_text" before the question
                            // is built.
                            if (p_type.equals("text")) {//兼容文本
                                p_type = "basic_text";
                            }
                            CollectionQuestion questionC = new CollectionQuestion(index, p_type, content, items);
                            questionC.setBaseQuestionConfig(system, shouldEdit, content, quoteStatus);
                            // 检查品类
                            if (null != map.get("category")) {
                                ArrayList categoryIll = (ArrayList) map.get("category");
                                if (null != categoryIll && categoryIll.size() > 0) {
                                    questionC.setCategoryList(categoryIll);
                                }
                            }
                            collectionQuestionTreeMap.put(index, questionC);
                            index += 1;

                        }

                    }

                }

            }

        } catch (Exception e) {

        }

        // Runs after the try block, so the base info always receives a map, which may be empty or
        // partial after an exception.
        info.setQuestionList(collectionQuestionTreeMap);

    }

    /**
     * 提交任务协议
     *
     * @param taskID           任务ID
     * @param baseInfo         基础性
     * @param executionControl 控制类
     * @return
     */
    public CollectionResult receiveTask(Long taskID, String baseInfo, String ak, String signUrl, IExecutionControl executionControl) {
        // Registers the user for a task with the base info, authorization info and signed upload
        // URL. The reply is parsed as a task detail, but unlike getTaskDetail its base questions
        // are not rebuilt.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", Long.toString(taskID));
        params.put("base_info", baseInfo);
        params.put("authorization_info", ak);
        params.put("sign_bos_url", signUrl);
        params.put("os_type", String.valueOf(0));
        params = CommonUtil.genAppParams(params);
        LogHelper.log(this, "receiveTask params is：" + params.toString());
        return parseObjToCResult(getTaskData().receiveTask(params, executionControl), CollectionTaskDetail.class);
    }

    /**
     * 获取渠道链接信息
     *
     * @param url              //URL地址
     * @param executionControl
     * @return
     */
    public CollectionResult receiveChannelTask(String url, IExecutionControl executionControl) {
        // Sends a fixed "collection_app_scan" type to the URL supplied by the caller, without the
        // common app parameters that the other requests get.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("type", "collection_app_scan");
        data.put("os_type", String.valueOf(0));
        return parseObjToCResult(getTaskData().receiveChannelTask(url, data, executionControl), CollectionTaskReceiveChannelTask.class);
    }

    /**
     * 人像上传推送信息
     *
     * @param taskId
     * @param proId
     * @param url
     * @param executionControl
     * @return
     */
    public CollectionResult submitFaceUrl(String taskId, String proId, String url, IExecutionControl executionControl) {
        // The reply is parsed as a plain String, so no structured model is available to callers.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", taskId);
        params.put("pro_id", proId);
        params.put("face_info", url);
        params.put("os_type", String.valueOf(0));
        //生成app公共参数
        params = CommonUtil.genAppParams(params);
        LogHelper.log(this, "submitPage params is：" + params.toString());
        return parseObjToCResult(getTaskData().submitFaceInfo(params, executionControl), String.class);
    }


    /**
     * 提交录音协议
     *
     * @param taskId            任务ID
     * @param serialNumber      作业编号
     * @param dataList          录音信息
     * @param executionControl  控制对象
     * @return
     */
    public CollectionResult submitLocalPage(String taskId, String serialNumber, String dataList, IExecutionControl executionControl) {
        // dataList must already be a serialized string; it is sent as-is under "data_list", and
        // the reply is parsed as CollectionAsyncSubmitResult.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", taskId);
        params.put("serial_number", serialNumber);
        params.put("data_list", dataList);
        params.put("os_type", String.valueOf(0));
        //生成app公共参数
        params = CommonUtil.genAppParams(params);
        LogHelper.log(this, "submitPage params is：" + params.toString());
        return parseObjToCResult(getTaskData().submitLocalPage(params, executionControl), CollectionAsyncSubmitResult.class);
    }




}
