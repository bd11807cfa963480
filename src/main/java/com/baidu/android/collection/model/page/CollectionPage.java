/*
 * Page returned by the task system, filled by Jackson from JSON through the @JsonProperty names on
 * its private fields. It exposes only getters. It holds ids for the page, task and project, small
 * flags, counts of submitted pages and devices, descriptive text, and a map of questions.
 */
package com.baidu.android.collection.model.page;

import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class CollectionPage implements ICollectionPage {
    @JsonProperty("page_id")
    private long id;
    @JsonProperty("page_receive_id")
    private int pageReceiveId;
    @JsonProperty("task_id")
    private long taskId;
    @JsonProperty("project_id")
    private long projectId;

    /**
     * Starts at 0, so a page without submit_way reads as 0; min_device_num below does the same.
     */
    @JsonProperty("submit_way")
    private short submitWay = 0;
    @JsonProperty("barcode_flag")
    private short barcodeFlag;
    @JsonProperty("return_page_flag")
    private short returnPageFlag;

    /**
     * These three counts come straight from the JSON and are not checked against each other here.
     */
    @JsonProperty("user_submit_page_num")
    private int userSubmitPageNum;
    @JsonProperty("max_submit_page_num")
    private int maxSubmitPageNum;
    @JsonProperty("min_submit_page_num")
    private int minSubmitPageNum;
    @JsonProperty("min_device_num")
    private int minDeviceNum = 0;

    @JsonProperty("task_name")
    private String taskName;
    @JsonProperty("demand")
    private String demand;
    @JsonProperty("reference")
    private String reference;
    /**
     * Read from the JSON key "page", with integer keys as map keys; null if that key is absent.
     */
    @JsonProperty("page")
    private Map<Integer, CollectionQuestion> questionList;

    public long getId() {
        return id;
    }

    public int getPageReceiveId() {
        return this.pageReceiveId;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getProjectId() {
        return projectId;
    }

    public short getBarcodeFlag() {
        return barcodeFlag;
    }

    /**
     * Returns the value of return_page_flag, although the getter name is shorter.
     */
    public short getReturnFlag() {
        return returnPageFlag;
    }

    public short getSubmitWay() {
        return submitWay;
    }

    public String getDemand() {
        return demand;
    }

    public String getReference() {
        return reference;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getUserSubmitPageNum() {
        return userSubmitPageNum;
    }

    public int getMaxSubmitPageNum() {
        return maxSubmitPageNum;
    }

    public int getMinSubmitPageNum() {
        return minSubmitPageNum;
    }

    public int getMinDeviceNum() {
        return minDeviceNum;
    }

    public Map<Integer, CollectionQuestion> getQuestionList() {
        return questionList;
    }
}
