/*
 * Converts an address user input to and from its detail, which is the address string alone.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.microtask.userinput.AddressUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

public class AddressUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public String generateDetailField(IUserInput userInput) {
		return ((AddressUserInput)userInput).getAddress();
	}

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		// Only the address is kept in storage, so the second argument is rebuilt as an empty
		// string.
		return new AddressUserInput(detail, "", now);
	}

}
