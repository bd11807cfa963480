/*
 * Converts a device-info user input to and from its detail, which is the device-info string stored
 * verbatim.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.DeviceInfoUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

public class DeviceInfoUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public String generateDetailField(IUserInput userInput) {
		return ((DeviceInfoUserInput)userInput).getDeviceInfo();
	}

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		return new DeviceInfoUserInput(detail, now);
	}

}
