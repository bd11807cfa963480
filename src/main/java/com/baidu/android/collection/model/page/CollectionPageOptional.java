/*
 * Page of optional questions. It holds raw optional_data rows as string-keyed maps and a task
 * name. The question map is supplied through setQuestionList.
 */
package com.baidu.android.collection.model.page;

import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 可选题目 .
 * 
 */
public class CollectionPageOptional implements ICollectionPage {

    @JsonProperty("optional_data")
    private ArrayList<Map<String, Object>> optionalData;

    /**
     * Kept as a TreeMap, so questions iterate in ascending key order.
     */
    private TreeMap<Integer, CollectionQuestion> questionList;
    
    @JsonProperty("task_name")
    private String taskName;

    public ArrayList<Map<String, Object>> getOptionalData() {
        return optionalData;
    }

    public TreeMap<Integer, CollectionQuestion> getQuestionList() {
        return questionList;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public void setQuestionList(TreeMap<Integer, CollectionQuestion> questionList) {
        this.questionList = questionList;
    }

}
