/*
 * Maps a TestCompleteUserInput to its stored content string and back: the detail field is the
 * input's raw data string, and createUserInput rebuilds the input from that string and the
 * completion date.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.TestCompleteUserInput;

import java.util.Date;

/**
 * TestCompleteUserInput的Json转换器。
 * 
 */
public class TestCompleteUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public String generateDetailField(IUserInput data) {
        // The cast throws ClassCastException if another IUserInput type is passed.
        return ((TestCompleteUserInput)data).getData();
    }

    @Override
    public IUserInput createUserInput(Date dt, String data) {
        return new TestCompleteUserInput(data, dt);
    }

}
