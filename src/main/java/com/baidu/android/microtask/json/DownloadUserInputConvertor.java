/*
 * Converts a download user input to and from its stored detail string. The input's data text is
 * passed through unchanged in both directions, and the creation date is supplied separately.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.DownloadUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

public class DownloadUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public String generateDetailField(IUserInput input) {
        // The cast throws ClassCastException for any other input type.
        DownloadUserInput dwUserInput = (DownloadUserInput) input;
        return dwUserInput.getData();
    }

    @Override
    public IUserInput createUserInput(Date createDate, String detail) {
        return new DownloadUserInput(detail, createDate);
    }

}
