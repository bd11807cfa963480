/*
 * A write-only request body: callers fill it through the setters, and Jackson serializes the
 * annotated private fields under their snake_case names, since the class has no getters. The
 * answer map is stored as given, without a copy.
 */
package com.baidu.addressugc.mark.page.model.answer;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The answer to one basic-info question, sent in the submitted list.
 */
public class MarkBasicInfoAnswer {

    @JsonProperty("mark_id")
    private long markId;
    @JsonProperty("question_id")
    private int questionId;
    @JsonProperty("origin_question_id")
    private int originQuestionId;
    @JsonProperty("template_id")
    private int templateId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("answer")
    private Map<Integer, MarkQuestionAnswer> answer;

    public void setMarkId(long markId) {
        this.markId = markId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setOriginQuestionId(int originQuestionId) {
        this.originQuestionId = originQuestionId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAnswer(Map<Integer, MarkQuestionAnswer> answer) {
        this.answer = answer;
    }
}
