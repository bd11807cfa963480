/*
 * Choice-type user input holding choice answers keyed by integer id; getName returns "choice".
 */
package com.baidu.addressugc.mark.page.model.input;

import com.baidu.addressugc.mark.page.model.answer.MarkChoiceAnswer;

import java.util.HashMap;
import java.util.Map;

public class MarkChoiceUserInput extends AbstractMarkUserInput {

    public static final String NAME = "choice";

    private Map<Integer, MarkChoiceAnswer> answer;


    public MarkChoiceUserInput() {
        super();
        answer = new HashMap<Integer, MarkChoiceAnswer>();
    }

    /**
     * Keeps the given map by reference, and that map must not be null for getAnswer(int) or
     * setChoiceAnswer to work.
     */
    public MarkChoiceUserInput(Map<Integer, MarkChoiceAnswer> answer) {
        super();
        this.answer = answer;
    }

    /**
     * Returns a shallow copy, which is empty when the map is null.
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
     * Returns null for an id with no entry, the same result as for an id mapped to null.
     */
    public MarkChoiceAnswer getAnswer(int questionId) {
        if (answer.containsKey(questionId)) {
            return answer.get(questionId);
        }
        return null;
    }

    /**
     * Writes into the held map, replacing any existing answer for the same id.
     */
    public void setChoiceAnswer(Integer id, MarkChoiceAnswer choiceAnswer) {
        answer.put(id, choiceAnswer);
    }

    @Override
    public String getName() {
        return NAME;
    }

}
