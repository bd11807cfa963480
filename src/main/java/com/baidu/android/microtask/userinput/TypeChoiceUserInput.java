/*
 * Holds one chosen value as a string, set at construction with the completion date and replaceable
 * through setChoice.
 */
package com.baidu.android.microtask.userinput;

import java.util.Date;

public class TypeChoiceUserInput extends AbstractUserInput {

    public final static String NAME = "Choice";

    private static final long serialVersionUID = 1L;

    private String _choice;

    public String getChoice() {
        return _choice;
    }

    public void setChoice(String choices) {
        this._choice = choices;
    }

    public TypeChoiceUserInput(String choices, Date date) {
        super(date);
        _choice = choices;
    }

    @Override
    public String getName() {
        return NAME;
    }

}
