/*
 * Holds one answer option of a choice question, read by Jackson from the JSON keys id, content and
 * default. The no-argument constructor serves deserialization. The two-argument constructor builds
 * an option in code and sets its default flag to 0.
 */
package com.baidu.android.collection.model.page.question;

import com.baidu.android.collection.model.page.ICollectionPage;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 题目选项实体
 */
public class CollectionChoice implements ICollectionPage{
    @JsonProperty("id")
    private int id;
    @JsonProperty("content")
    private String content;
    @JsonProperty("default")
    private short defaultFlag;

    public CollectionChoice() {}

    public CollectionChoice(int id, String content) {
        this.id = id;
        this.content = content;
        this.defaultFlag = 0;
    }

    // 获取选项编号
    public int getId() {
        return id;
    }

    // 获取选项内容
    public String getContent() {
        return content;
    }

    // 获取默认选项标识
    public short getDefaultFlag() {
        return defaultFlag;
    }
}
