/*
 * Keeps a monitor-info input's total time as the detail string, unchanged in both directions, so
 * whatever getTotalTime returns is stored and later handed back to the constructor with the update
 * date.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.MonitorInfoUserInput;

import java.util.Date;

public class MonitorInfoUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public String generateDetailField(IUserInput userInput) {
        MonitorInfoUserInput monitorInfoUserInput = (MonitorInfoUserInput) userInput;
        return monitorInfoUserInput.getTotalTime();
    }

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        return new MonitorInfoUserInput(updated, detail);
    }

}
