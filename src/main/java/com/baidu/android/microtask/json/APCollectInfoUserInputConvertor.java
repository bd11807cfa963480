/*
 * Converts a collect-info user input to and from its stored detail string, which is the
 * collect-info text itself with no JSON wrapping.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.APCollectInfoUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

public class APCollectInfoUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public String generateDetailField(IUserInput userInput) {
		// The caller must pass an APCollectInfoUserInput, or the cast throws ClassCastException.
		return ((APCollectInfoUserInput) userInput).getCollectInfo();
	}

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		return new APCollectInfoUserInput(detail, now);
	}

}
