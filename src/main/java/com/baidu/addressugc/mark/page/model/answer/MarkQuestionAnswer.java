/*
 * Jackson-mapped answer to a single question, made of a tip, a type and choice answers keyed by
 * integer. The getter and setter copy the map rather than share it, while setChoiceAnswer writes
 * straight into the held map.
 */
package com.baidu.addressugc.mark.page.model.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MarkQuestionAnswer implements Serializable {

    @JsonProperty("tip")
    private String tip;
    @JsonProperty("type")
    private String type;
    @JsonProperty("answer")
    private Map<Integer, MarkChoiceAnswer> answer;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The answer map stays null here, so call setAnswer or let Jackson fill it before using
     * setChoiceAnswer.
     */
    public MarkQuestionAnswer() {

    }

    /**
     * Starts with an empty tip and an empty map, so setChoiceAnswer can be used at once.
     */
    public MarkQuestionAnswer(String type) {
        tip = "";
        this.type = type;
        answer = new HashMap<Integer, MarkChoiceAnswer>();
    }

    /**
     * Returns a shallow copy, which is empty when no map is held, so edits to the result never
     * reach this object.
     */
    public Map<Integer, MarkChoiceAnswer> getAnswer() {
        Map<Integer, MarkChoiceAnswer> answerSet = new HashMap<Integer, MarkChoiceAnswer>();
        if (null != answer) {
            for (Map.Entry<Integer, MarkChoiceAnswer> option : answer.entrySet()) {
                answerSet.put(option.getKey(), option.getValue());
            }
        }
        return answerSet;
    }

    /**
     * A null argument is ignored and the existing map is kept.
     */
    public void setAnswer(Map<Integer, MarkChoiceAnswer> answer) {
        if(null != answer) {
            this.answer = new HashMap<Integer, MarkChoiceAnswer>();
            for (Map.Entry<Integer, MarkChoiceAnswer> option : answer.entrySet()) {
                this.answer.put(option.getKey(), option.getValue());
            }
        }
    }

    /**
     * Replaces any earlier answer stored under the same id.
     */
    public void setChoiceAnswer(Integer id, MarkChoiceAnswer choiceAnswer) {
        answer.put(id, choiceAnswer);
    }

}
