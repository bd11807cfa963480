/*
 * A base for user-input convertors. Its setExtra stores the extra string on the given input and
 * returns that same object.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.db.IUserInputConvertor;
import com.baidu.android.microtask.userinput.IUserInput;

public abstract class AbstractUserInputConvertor implements IUserInputConvertor {

	@Override
	public IUserInput setExtra(IUserInput userInput, String extra) {
		userInput.setExtra(extra);
		return userInput;
	}

}
