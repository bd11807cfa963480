/*
 * Wraps the task_list array of task items. Its setter is named setTaskList rather than setList.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CollectionTaskList {
    @JsonProperty("task_list")
    private ArrayList<CollectionTaskItem> list;

    public ArrayList<CollectionTaskItem> getList() {
        return list;
    }

    public void setTaskList(ArrayList<CollectionTaskItem> list) {
        this.list = list;
    }
}
