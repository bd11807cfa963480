/*
 * Answer to a multiple-choice question, kept as a list of Integer choices and reported under the
 * name "multi-choice".
 */
package com.baidu.android.collection.model.input;

import java.util.ArrayList;

public class CollectionMultiChoiceUserInput extends AbstractCollectionUserInput {
    public final static String NAME ="multi-choice";
    
    /**
     * Null until setChoiceAnswer or the first addChoiceAnswer, so getAnswer can return null.
     */
    private ArrayList<Integer> answer = null;

    public CollectionMultiChoiceUserInput() {
    }

    public CollectionMultiChoiceUserInput(ArrayList<Integer> answer) {
        this.answer = answer;
    }

    public ArrayList<Integer> getAnswer() {
        return answer;
    }

    /**
     * Replaces the whole list and keeps the caller's reference.
     */
    public void setChoiceAnswer(ArrayList<Integer> answer) {
        this.answer = answer;
    }

    public void addChoiceAnswer(Integer answer) {
        if (this.answer == null) {
            this.answer = new ArrayList<Integer>();
        }
        this.answer.add(answer);
    }
    
    public String getName() {
        return NAME;
    }
}
