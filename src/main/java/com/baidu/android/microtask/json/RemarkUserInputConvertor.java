/*
 * Uses a remark input's text as its detail string verbatim and rebuilds the input from detail and
 * update date. createUserInput is declared to return RemarkUserInput, so callers holding this
 * class get the concrete type without a cast.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.RemarkUserInput;

import java.util.Date;

public class RemarkUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public String generateDetailField(IUserInput userInput) {
        RemarkUserInput remarkUserInput = (RemarkUserInput) userInput;
        return remarkUserInput.getRemark();
    }

    @Override
    public RemarkUserInput createUserInput(Date updated, String detail) {
        return new RemarkUserInput(detail, updated);
    }

}
