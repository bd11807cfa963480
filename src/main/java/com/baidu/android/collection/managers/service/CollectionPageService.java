/*
 * Wraps the server calls for a collection task's pages: fetching a page and its optional data,
 * submitting or returning a page, adding and checking barcodes, and logging pre-checks. Each
 * method puts its parameters in a TreeMap, passes them through CommonUtil.genAppParams, and calls
 * the CollectionPageData instance, which is created on first use. Page calls parse replies into
 * CollectionResult; barcode and pre-check calls hand back the raw JSONObject. getOptionalData also
 * turns the reply's optional items into numbered CollectionQuestion entries on the result.
 */
package com.baidu.android.collection.managers.service;

import android.text.TextUtils;

import com.baidu.android.collection.managers.data.CollectionPageData;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.page.CollectionPage;
import com.baidu.android.collection.model.page.CollectionPageOptional;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Service for page manage.
 */
public class CollectionPageService extends CollectionService {

    private CollectionPageData pageData = null;

    /**
     * Created on the first call and shared by every method of this instance.
     */
    private CollectionPageData getPageData() {
        if (pageData == null) {
            pageData = new CollectionPageData();
        }
        return pageData;
    }

    /**
     * Get page.
     * 
     * @param taskId task id
     * @param executeControl execution controller
     * @param optionalFilter optional filter
     * @return page result
     */
    public CollectionResult getPage(Long taskId, String optionalFilter,
            IExecutionControl executeControl) {
        // Long.toString unboxes taskId, so a null id throws NullPointerException here and in the
        // other page methods.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", Long.toString(taskId));
        // optional_filter is left out for null or "", so the server sees no filter.
        if (optionalFilter != null && !TextUtils.isEmpty(optionalFilter)) {
            params.put("optional_filter", optionalFilter);
        }

        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        return parseObjToCResult(
                getPageData().getPage(reqParams, executeControl),
                CollectionPage.class);
    }

    /**
     * Get optional data.
     * 
     * @param taskId task id
     * @param executeControl excecution controller
     * @param optionalFilter optional filter
     * @return optional result
     */
    public CollectionResult getOptionalData(Long taskId, String optionalFilter,
            IExecutionControl executeControl) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", Long.toString(taskId));
        // Unlike getPage, optional_filter is always added, even when it is null or empty.
        params.put("optional_filter", optionalFilter);
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        CollectionResult result = parseObjToCResult(
                getPageData().getOptionalData(reqParams, executeControl),
                CollectionPageOptional.class);
        // Questions are built only when parsing succeeded and the data is present; otherwise the
        // result is returned as is, possibly null.
        if (result != null && result.getData() != null) {
            setPageOptionalQuestions((CollectionPageOptional) result.getData());
        }
        return result;
    }

    /**
     * Submit page.
     * 
     * @param taskId task id
     * @param pageId page id
     * @param answer page answer
     * @param executeControl executeControl
     * @return page submit result
     */
    public CollectionResult submitPage(Long taskId, Long pageId, String answer,
            IExecutionControl executeControl) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", Long.toString(taskId));
        params.put("page_id", Long.toString(pageId));
        params.put("answer", answer);
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        // Logs the full request, answer included, through LogHelper directly rather than logData,
        // so it is not limited to non-prod builds.
        LogHelper.log(this, "submitPage params is：" + reqParams.toString());
        // The reply data is parsed as String.
        return parseObjToCResult(
                getPageData().submitPage(reqParams, executeControl),
                String.class);
    }

    /**
     * Return page.
     * 
     * @param taskId task id
     * @param pageId page id
     * @param executeControl execution controller
     * @return result
     */
    public CollectionResult returnPage(Long taskId, Long pageId, IExecutionControl executeControl) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", Long.toString(taskId));
        params.put("page_id", Long.toString(pageId));
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        // The reply data is parsed as String, as in submitPage.
        return parseObjToCResult(
                getPageData().returnPage(reqParams, executeControl),
                String.class);
    }

    /**
     * Add barcode.
     * 
     * @param projectId project id
     * @param taskId task id
     * @param bosUrl bos url
     * @param md5 md5
     * @param executeControl execution controller
     * @return result
     */
    public JSONObject addBarcode(String projectId, String taskId, String bosUrl,
            String md5, IExecutionControl executeControl) {
        // These logs also bypass logData, so they run in every build.
        LogHelper.log(this, "project Id: " + projectId + " addBarcode");
        LogHelper.log(this, "task Id: " + taskId + " addBarcode");
        LogHelper.log(this, "bosUrl: " + bosUrl);
        LogHelper.log(this, "md5: " + md5);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("project_id", projectId);
        params.put("task_id", taskId);
        params.put("system", String.valueOf(0));
        params.put("bos_url", bosUrl);
        params.put("md5", md5);
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);

        // Returns the raw JSON reply without parsing it into CollectionResult.
        return getPageData().addBarcode(reqParams, executeControl);
    }

    /**
     * Check barcode.
     * 
     * @param projectId project id
     * @param bosUrl bos url
     * @param md5 md5
     * @param executeControl execution controller
     * @return result
     */
    public JSONObject checkBarcode(String projectId, String bosUrl, String md5,
            IExecutionControl executeControl) {
        LogHelper.log(this, "checkBarcode");
        LogHelper.log(this, "bosUrl: " + bosUrl);
        LogHelper.log(this, "md5: " + md5);
        // md5 is only logged. The request identifies the file by bos_url with type "url" and sends
        // no md5.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("project_id", projectId);
        params.put("system", String.valueOf(0));
        params.put("bos_url", bosUrl);
        params.put("type", "url");
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        return getPageData().checkBarcode(reqParams, executeControl);
    }

    /**
     * For pre check.
     * 
     * @param taskId task id
     * @param receiveLat receive
     * @param data string
     * @param executeControl execution controller
     * @return json obj
     */
    public JSONObject addPreCheckLog(Long taskId, String receiveLat, String data,
            IExecutionControl executeControl) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("task_id", Long.toString(taskId));
        // The receiveLat argument is sent under the key receive_id.
        params.put("receive_id", receiveLat);
        params.put("data", data);
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        return getPageData().addPreCheckLog(reqParams, executeControl);
    }

    /**
     * Each optional item is a map with "show_msg", "key" and "value", where value is a list of
     * strings. It becomes a "custom_option" CollectionQuestion numbered from 1 in list order, so
     * two items give keys 1 and 2.
     */
    private void setPageOptionalQuestions(CollectionPageOptional pageOptional) {
        ArrayList<Map<String, Object>> optionalData = pageOptional.getOptionalData();
        TreeMap<Integer, CollectionQuestion> questions = new TreeMap<Integer, CollectionQuestion>();
        try {
            if (optionalData != null && optionalData.size() > 0) {
                // offset is both the question's id and its key in the map, and it grows by one per
                // item.
                int offset = 1;
                for (Map<String, Object> item : optionalData) {
                    String showMsg = (String) item.get("show_msg");
                    String key = (String) item.get("key");
                    // A missing or wrongly typed "value" throws here; the catch below stops the
                    // loop.
                    ArrayList<String> options = (ArrayList<String>) item.get("value");
                    int size = options.size();
                    String[] choices = new String[size];
                    for (int i = 0; i < size; i++) {
                        choices[i] = options.get(i);
                    }
                    CollectionQuestion question = new CollectionQuestion(offset,
                            "custom_option", key, showMsg, choices);
                    questions.put(offset++, question);
                }
            }
        } catch (Exception e) {
            // malformed optional data: keep the questions parsed so far
        }

        // A question map is always set, and it is empty when optional data is absent or the first
        // item is malformed.
        pageOptional.setQuestionList(questions);
    }
}
