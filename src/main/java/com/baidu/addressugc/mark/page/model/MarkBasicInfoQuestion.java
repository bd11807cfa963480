package com.baidu.addressugc.mark.page.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One basic-info question: the question itself as a JSON string (a MarkQuestion), its order on
 * the page, and the user's earlier answer as a JSON string ("" when none).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkBasicInfoQuestion {

    @JsonProperty("id")
    private int id;
    @JsonProperty("mark_id")
    private long markId;
    @JsonProperty("origin_question_id")
    private int originQuestionId;
    @JsonProperty("template_id")
    private int templateId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("question_detail")
    private String questionDetail;
    @JsonProperty("question_order")
    private int questionOrder;
    @JsonProperty("answer")
    private String answer;

    public int getId() {
        return id;
    }

    public long getMarkId() {
        return markId;
    }

    public int getOriginQuestionId() {
        return originQuestionId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getType() {
        return type;
    }

    public String getQuestionDetail() {
        return questionDetail;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

    public String getAnswer() {
        return answer;
    }
}
