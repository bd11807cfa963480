/*
 * One row of the offline task list, filled by Jackson from snake_case keys and read through
 * getters only; the page counts are plain numbers from the reply, and nothing here checks or
 * relates them.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A task with pages captured offline, from getToSubmitTaskList.
 */
public class CollectionAsyncTaskItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("task_id")
    private int taskId;

    @JsonProperty("task_name")
    private String taskName;

    /**
     * Kept as the raw string of the reply; nothing here parses it.
     */
    @JsonProperty("receive_time")
    private String receiveTime;

    @JsonProperty("to_submit_page")
    private int toSubmitPage;

    @JsonProperty("submitted_page")
    private int submittedPage;

    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public int getToSubmitPage() {
        return toSubmitPage;
    }

    public int getSubmittedPage() {
        return submittedPage;
    }
}
