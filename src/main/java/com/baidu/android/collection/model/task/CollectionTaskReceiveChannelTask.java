/*
 * Holds a single name from the name key. It defaults to an empty string, so getName returns null
 * only when the JSON sends null.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 用户渠道信息实体
 */
public class CollectionTaskReceiveChannelTask implements ICollectionTask {

    // 授权者
    @JsonProperty("name")
    private String name = "";

    public String getName() {
        return name;
    }
}
