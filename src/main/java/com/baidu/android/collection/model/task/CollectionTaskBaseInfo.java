/*
 * Holds a task's base-information section: a need flag read from JSON, the raw base_info
 * configuration map, and a question map kept in integer key order.
 */
package com.baidu.android.collection.model.task;

import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基础信息实体
 */
public class CollectionTaskBaseInfo implements ICollectionTask {

    // 用户是否需要填写敏感信息 1 需要
    @JsonProperty("need_flag")
    private short needFlag = 0;

    // 基础任务
    @JsonProperty("base_info")
    private Map<String, ArrayList> questionConf;

    // 问题列表
    private TreeMap<Integer, CollectionQuestion> questionList;

    /**
     * The values are raw ArrayLists, so Jackson fills them with whatever the JSON holds, such as
     * maps, strings or numbers.
     */
    public Map<String, ArrayList> getQuestionConf() {
        return questionConf;
    }

    public TreeMap<Integer, CollectionQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(TreeMap<Integer, CollectionQuestion> questionList) {
        this.questionList = questionList;
    }

    public short getNeedFlag() {
        return needFlag;
    }
}
