/*
 * Maps a TypeChoiceUserInput to its stored content string and back: the detail field is the chosen
 * option, and createUserInput rebuilds the input from that string and the completion date.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;

import java.util.Date;

/**
 * {@link TypeChoiceUserInput} json转换器。
 * 
 */
public class TypeChoiceUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date date, String content) {
        return new TypeChoiceUserInput(content, date);
    }

    @Override
    public String generateDetailField(IUserInput data) {
        // The cast throws ClassCastException if another IUserInput type is passed.
        return ((TypeChoiceUserInput)data).getChoice();
    }

}
