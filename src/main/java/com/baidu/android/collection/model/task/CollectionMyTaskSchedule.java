/*
 * Wraps a user's task schedule response: a count, the list of schedule items and a total count.
 * Each field also has a setter for use outside Jackson.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CollectionMyTaskSchedule {

    // 已经发送的条数
    @JsonProperty("task_count")
    private int taskCount;

    /**
     * Items from task_list. The class does not check the list's size against taskCount or
     * taskTotalCount, so the three values can disagree.
     */
    @JsonProperty("task_list")
    private ArrayList<CollectionMyTaskScheduleItem> list;

    // 接收的任务总数
    @JsonProperty("task_total_count")
    private int taskTotalCount;

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public ArrayList<CollectionMyTaskScheduleItem> getList() {
        return list;
    }

    public void setList(ArrayList<CollectionMyTaskScheduleItem> list) {
        this.list = list;
    }

    public int getTaskTotalCount() {
        return taskTotalCount;
    }

    public void setTaskTotalCount(int taskTotalCount) {
        this.taskTotalCount = taskTotalCount;
    }
}
