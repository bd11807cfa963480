/*
 * Holds one device-information string for a user input, given at construction with the completion
 * date and replaceable through setDeviceInfo.
 */
package com.baidu.android.microtask.userinput;

import java.util.Date;

public class DeviceInfoUserInput extends AbstractUserInput {

	public final static String NAME = "DeviceInfo";

	private static final long serialVersionUID = 1L;

	private String _deviceInfo;

	public String getDeviceInfo() {
		return _deviceInfo;
	}

	public void setDeviceInfo(String info) {
		this._deviceInfo = info;
	}

	public DeviceInfoUserInput(String info, Date date) {
		super(date);
		this._deviceInfo = info;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
