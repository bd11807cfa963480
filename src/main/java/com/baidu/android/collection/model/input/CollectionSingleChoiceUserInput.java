/*
 * Answer to a single-choice question: one Integer choice with optional text, reported under the
 * name "single-choice".
 */
package com.baidu.android.collection.model.input;

public class CollectionSingleChoiceUserInput extends AbstractCollectionUserInput {
    public final static String NAME ="single-choice";

    /**
     * Null until a choice is set.
     */
    private Integer answer = null;
    
    private String answerText;

    public CollectionSingleChoiceUserInput() {
    }

    public CollectionSingleChoiceUserInput(Integer answer) {
        this.answer = answer;
    }

    public Integer getAnswer() {
        return answer;
    }
    
    public String getAnswerText() {
        return answerText;
    }

    /**
     * Leaves any earlier answerText in place; the two-argument form replaces both values.
     */
    public void setChoiceAnswer(Integer answer) {
        this.answer = answer;
    }
    
    public void setChoiceAnswer(Integer answer,String answerText) {
        this.answer = answer;
        this.answerText = answerText;
    }

    public String getName() {
        return NAME;
    }
}
