/*
 * Converts a default user input to and from its detail, which is the input's data string stored
 * verbatim.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.DefaultUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

public class DefaultUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public String generateDetailField(IUserInput userInput) {
		return ((DefaultUserInput)userInput).getData();
	}

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		return new DefaultUserInput(detail, now);
	}

}
