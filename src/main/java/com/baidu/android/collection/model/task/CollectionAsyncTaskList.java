/*
 * Wraps a response holding a channel type and a task_list of asynchronous task items, read and
 * written through plain getters and setters.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CollectionAsyncTaskList {

    @JsonProperty("channel_type")
    private int channelTeype;

    @JsonProperty("task_list")
    private ArrayList<CollectionAsyncTaskItem> list;

    public int getChannelTeype() {
        return channelTeype;
    }

    public void setChannelTeype(int channelTeype) {
        this.channelTeype = channelTeype;
    }

    /**
     * Exposes the list as a List, although setList requires an ArrayList. It is null until
     * task_list is parsed or setList is called.
     */
    public List<CollectionAsyncTaskItem> getList() {
        return list;
    }

    public void setList(ArrayList<CollectionAsyncTaskItem> list) {
        this.list = list;
    }
}
