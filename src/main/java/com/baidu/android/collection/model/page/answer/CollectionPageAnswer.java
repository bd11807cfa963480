/*
 * Answer for a whole page. It maps each question id to that question's CollectionQuestionAnswer
 * and turns the map into a string through JacksonUtil.objToStr.
 */
package com.baidu.android.collection.model.page.answer;

import com.baidu.android.collection.util.JacksonUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class CollectionPageAnswer {

    @JsonProperty("answer")
    // 答案
    private Map<Integer, CollectionQuestionAnswer> answer;

    public CollectionPageAnswer() {
        answer = new HashMap<Integer, CollectionQuestionAnswer>();
    }

    public CollectionPageAnswer(Map<Integer, CollectionQuestionAnswer> answer) {
        this.answer = answer;
    }

    public void setAnswer(Map<Integer, CollectionQuestionAnswer> answer) {
        this.answer = answer;
    }

    /**
     * A second answer for the same questionId replaces the first. Like the map constructor and
     * setAnswer, this needs a non-null map.
     */
    public void addQuestionAnswer(int questionId , CollectionQuestionAnswer queAnswer) {
        answer.put(questionId, queAnswer);
    }
    
    /**
     * Only the map is passed to objToStr, not this wrapper.
     */
    public String getAnswerString() { 
        return JacksonUtil.objToStr(answer); 
    }
}
