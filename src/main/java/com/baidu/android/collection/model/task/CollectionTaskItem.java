/*
 * Extends CollectionTask with a receive flag and a submit way, both shorts read from JSON.
 * submitWay defaults to 0, and neither field has a setter.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 任务实体类
 */
public class CollectionTaskItem extends CollectionTask {

    @JsonProperty("receive_flag")
    private short receiveFlag;

    @JsonProperty("submit_way")
    private short submitWay = 0;

    public short getReceiveFlag() {
        return receiveFlag;
    }

    public short getSubmitWay() {
        return submitWay;
    }
}
