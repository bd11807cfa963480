/*
 * Answer to one question, serialized by Jackson as question_id, show_id and answer. The answer map
 * holds Integer keys with values of any type. It implements ICollectionPage, so it is Serializable
 * like the pages.
 */
package com.baidu.android.collection.model.page.answer;

import com.baidu.android.collection.model.page.ICollectionPage;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class CollectionQuestionAnswer implements ICollectionPage {

    @JsonProperty("question_id")
    private int questionId;

    @JsonProperty("show_id")
    private int showId;

    @JsonProperty("answer")
    // 答案
    private Map<Integer, Object> answer;

    public CollectionQuestionAnswer() {
        questionId = 0;
        answer = new HashMap<Integer, Object>();
    }

    /**
     * Only this constructor sets showId; the other constructors leave it at 0.
     */
    public CollectionQuestionAnswer(int questionId, int showId) {
        this.questionId = questionId;
        this.showId = showId;
        answer = new HashMap<Integer, Object>();
    }

    /**
     * Keeps the caller's map itself, so later changes made through either reference are shared.
     */
    public CollectionQuestionAnswer(Map<Integer, Object> answer) {
        this.questionId = 0;
        this.answer = answer;
    }
    
    public CollectionQuestionAnswer(int questionId,Map<Integer, Object> answer) {
        this.questionId = questionId;
        this.answer = answer;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(Map<Integer, Object> answer) {
        this.answer = answer;
    }

    /**
     * Puts an entry into the answer map, and an existing key is overwritten.
     */
    public void addAnswer(int questionId, Object answer) {
        this.answer.put(questionId, answer);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, Object> getAnswer() {
        return answer;
    }

}
