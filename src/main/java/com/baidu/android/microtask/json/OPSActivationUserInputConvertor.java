/*
 * Stores an OPS activation input's data string as the detail field verbatim and rebuilds the input
 * from detail and update date, so the detail's format is whatever getData produces.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.OPSActivationUserInput;

import java.util.Date;

public class OPSActivationUserInputConvertor extends AbstractUserInputConvertor{

    @Override
    public String generateDetailField(IUserInput userInput) {
        OPSActivationUserInput opsActivationUserInput = (OPSActivationUserInput) userInput;
        return opsActivationUserInput.getData();
    }

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        
        return new OPSActivationUserInput(detail,updated);
    }
    
}
