/*
 * Passes a multi-choice input's choices string through as the detail field unchanged, and rebuilds
 * the input from that string plus the update date; the constructor takes the detail first and the
 * date second.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.MultiChoiceUserInput;

import java.util.Date;

public class MultiChoiceUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public String generateDetailField(IUserInput userInput) {
        MultiChoiceUserInput multiChoiceUserInput = (MultiChoiceUserInput) userInput;
        return multiChoiceUserInput.getChoices();
    }

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        return new MultiChoiceUserInput(detail, updated);
    }

}
