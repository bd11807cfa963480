/*
 * Collects per-question answers keyed by question id and serializes only that map to a JSON
 * string.
 */
package com.baidu.addressugc.mark.page.model.answer;

import com.baidu.addressugc.mark.manager.util.MarkObjectMapperFactory;
import com.baidu.android.collection_common.util.LogHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MarkPageAnswer {

    @JsonProperty("questions")
    private Map<Integer, MarkQuestionAnswer> questions;

    public Map<Integer, MarkQuestionAnswer> getQuestions() {
        return questions;
    }

    /**
     * Copies the entries into a fresh HashMap, so later changes to the caller's map do not show
     * here. A null argument leaves the current map in place instead of clearing it.
     */
    public void setQuestions(Map<Integer, MarkQuestionAnswer> questions) {
        if(null != questions) {
            this.questions = new HashMap<Integer, MarkQuestionAnswer>();
            for (Map.Entry<Integer, MarkQuestionAnswer> option : questions.entrySet()) {
                this.questions.put(option.getKey(), option.getValue());
            }
        }
    }

    /**
     * Creates the map lazily, so put works on a freshly built instance. A repeated question id
     * replaces the earlier answer.
     */
    public void put(Integer question_id, MarkQuestionAnswer questionAnswer) {
        if (questions == null) {
            questions = new HashMap<Integer, MarkQuestionAnswer>();
        }
        questions.put(question_id, questionAnswer);
    }

    /**
     * Only the map is written, with no wrapping "questions" key. A null map yields "null", and a
     * serialization failure is logged and returns an empty string.
     */
    public String getJson() {
        String answer = "";
        try {
            answer = MarkObjectMapperFactory.getObjectMapper().writeValueAsString(questions);
        } catch (JsonProcessingException e) {
            LogHelper.log(this, e.getMessage());
        }
        return answer;
    }
}
