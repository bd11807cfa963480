package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 问题基础任务信息实体
 */
public class CollectionTaskBaseChoice implements ICollectionTask {

    // 显示信息
    @JsonProperty("show_str")
    private String showStr;

    // 用户传递的键值对 （judge is my key）
    @JsonProperty("content")
    private String content;

    // 判断题目是否已经使用的标识
    @JsonProperty("quota_status")
    private int quotaStatus;

    // Jackson fills the fields through this constructor (a page's basic_choices).
    public CollectionTaskBaseChoice() {
    }

    public CollectionTaskBaseChoice(int quotaStatus, String content, String showStr) {
        this.quotaStatus = quotaStatus;
        this.content = content;
        this.showStr = showStr;
    }

    public String getContent() {
        return content;
    }

    public String getShowStr() {
        return showStr;
    }

    // 获取题目的使用状态
    public int getQuotaStatus() {
        return quotaStatus;
    }

}
