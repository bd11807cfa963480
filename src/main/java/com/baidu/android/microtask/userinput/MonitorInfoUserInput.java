/*
 * Holds a total-time value as a string for one user input. Its constructor takes the date first
 * and the time second, the reverse of the other single-string inputs.
 */
package com.baidu.android.microtask.userinput;

import java.util.Date;

public class MonitorInfoUserInput extends AbstractUserInput {

	public final static String NAME = "MonitorInfo";

	private static final long serialVersionUID = 1L;

	private String _totalTime;

	public String getTotalTime() {
		return _totalTime;
	}

	public void setTotalTime(String totalTime) {
		this._totalTime = totalTime;
	}

	public MonitorInfoUserInput(Date date, String totalTime) {
		super(date);
		_totalTime = totalTime;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
