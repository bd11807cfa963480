/*
 * Converts IUserInput objects to and from user input rows. The common columns are read and written
 * here, while the type-specific detail column is handled by an IUserInputConvertor chosen from DI
 * by the input's name.
 */
package com.baidu.android.microtask.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.execute.exception.InvalidUserDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.IUserInput;
import com.google.inject.ConfigurationException;

import java.util.Date;

public class UserInputDatabaseModelDispatcher implements IDatabaseModelOperator<IUserInput> {

	/**
	 * A missing binding for the name raises ConfigurationException, which is rethrown as
	 * InvalidUserDataException naming the unsupported type.
	 */
	private IUserInputConvertor getConvertor(String userInputName) {
		try {
			return DI.getInstance(IUserInputConvertor.class, userInputName);
		} catch (ConfigurationException e) {
			throw new InvalidUserDataException("UserInput type " + userInputName
					+ " not supported.", e);
		}
	}

	@Override
	public IUserInput parse(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		// columns: 0 id, 2 server id, 3 name, 4 complete date, 5 detail, 7 extra
		String userInputName = cursor.getString(3);

		LogHelper.log(this, "TEST parse" + cursor.getString(5));

		// The convertor builds the input from the completion time, stored as epoch milliseconds,
		// and the detail text. The id, server id and extra are then set from their own columns.
		IUserInput userInput = getConvertor(userInputName).createUserInput(
				new Date(cursor.getLong(4)), cursor.getString(5));
		userInput.setDatabaseId(cursor.getLong(0));
		userInput.setServerId(cursor.getLong(2));
		userInput.setExtra(cursor.getString(7));

		return userInput;
	}

	@Override
	public ContentValues generate(IUserInput userInput) {
		// Returns null for a null input, and the wrapping providers pass that on unchanged.
		if (userInput == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("server_id", userInput.getServerId());
		values.put("name", userInput.getName());
		// The completion date must not be null. It is stored as milliseconds so parse can rebuild
		// it with new Date.
		values.put("complete_date", userInput.getCompleteDate().getTime());
		// Detail is produced by the same named convertor that parse uses, so each type reads back
		// the format it wrote.
		IUserInputConvertor convertor = getConvertor(userInput.getName());
		String detail = convertor.generateDetailField(userInput);
		LogHelper.log(this, "TEST compose" + detail);
		values.put("detail", detail);
		values.put("extra", userInput.getExtra());

		return values;
	}
}
