/*
 * Holds a single free-text collection string as a user input, set at construction and replaceable
 * through setCollectInfo, with the completion date passed to the base class.
 */
package com.baidu.android.microtask.userinput;

import java.util.Date;

public class APCollectInfoUserInput extends AbstractUserInput {

	public final static String NAME = "APCollectInfo1";

	private static final long serialVersionUID = 1L;

	private String mAPCollectInfo;

	public String getCollectInfo() {
		return mAPCollectInfo;
	}

	public void setCollectInfo(String info) {
		this.mAPCollectInfo = info;
	}

	public APCollectInfoUserInput(String info, Date date) {
		super(date);
		this.mAPCollectInfo = info;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
