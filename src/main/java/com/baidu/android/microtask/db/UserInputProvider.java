/*
 * Persists user inputs that belong to a saved task in the user_input table, linked to the task
 * through task_id. The row operator delegates the shared columns to the IUserInput operator from
 * DI and adds task_id on write. On read it takes the task id from column 1 and lets the shared
 * operator rebuild the input from the same row. TaskProvider calls getAllUserInputsByTaskId to
 * reattach inputs when it rebuilds a task.
 */
package com.baidu.android.microtask.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.AbstractDatabaseModelWithIDProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.userinput.IUserInput;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.List;

public class UserInputProvider extends AbstractDatabaseModelWithIDProvider<IUserInputDBModel> {

	@Inject
	protected UserInputProvider(ISQLiteDatabaseManager manager) {
		super(manager);
	}

	@Override
	public String getTableName() {
		return "user_input";
	}

	@Override
	public IDatabaseModelOperator<IUserInputDBModel> getModelOperator() {
		return new IDatabaseModelOperator<IUserInputDBModel>() {
			@Override
			public ContentValues generate(IUserInputDBModel model) {
				ContentValues values = DI.getInstance(
						new TypeLiteral<IDatabaseModelOperator<IUserInput>>() {
						}).generate(model.getUserInput());
				// A null from the shared operator is returned as is, without a task_id.
				if (values != null) {
					values.put("task_id", model.getTaskDatabaseId());
				}
				return values;
			}

			@Override
			public IUserInputDBModel parse(Cursor cursor) {
				if (cursor == null) {
					return null;
				}
				// column 1 holds the task id
				long taskId = cursor.getLong(1);
				// The cursor stays on the current row, so the shared operator reads the remaining
				// columns of this same record.
				IUserInput userInput = DI.getInstance(
						new TypeLiteral<IDatabaseModelOperator<IUserInput>>() {
						}).parse(cursor);
				return buildDBModel(userInput, taskId);
			}
		};
	}

	/**
	 * The database id is read from the wrapped input each time, so it reflects the id set after
	 * insert.
	 */
	private IUserInputDBModel buildDBModel(final IUserInput userInput, final long taskId) {
		return new IUserInputDBModel() {
			@Override
			public long getDatabaseId() {
				return userInput.getDatabaseId();
			}

			@Override
			public IUserInput getUserInput() {
				return userInput;
			}

			@Override
			public long getTaskDatabaseId() {
				return taskId;
			}
		};
	}

	/**
	 * The new row id is written back into the input, so the caller's object now refers to its row.
	 */
	public long insertRecord(IUserInput userInput, long taskId) {
		long id = super.insertRecord(buildDBModel(userInput, taskId));
		userInput.setDatabaseId(id);
		return id;
	}

	/**
	 * All inserts run in one transaction. An exception from any of them skips
	 * setTransactionSuccessful, and endTransaction then rolls the whole batch back.
	 */
	public void insertRecords(List<IUserInput> userInputList, long taskId) {
		this.getDatabase().beginTransaction();
		try {
			for (IUserInput input : userInputList) {
				insertRecord(input, taskId);
			}
			this.getDatabase().setTransactionSuccessful();
		} finally {
			this.getDatabase().endTransaction();
		}
	}

	/**
	 * Unwraps the models to plain inputs in cursor order, dropping the task id that the caller
	 * already knows.
	 */
	public List<IUserInput> getAllUserInputsByTaskId(long taskId) {
		Cursor cursor = this.getDatabase().query(getTableName(), null, "task_id = ?",
				new String[] { String.valueOf(taskId) }, null, null, null);
		List<IUserInputDBModel> dbModels = this.getRecordsFromCursor(cursor);
		List<IUserInput> result = new ArrayList<IUserInput>();
		for (IUserInputDBModel dbModel : dbModels) {
			result.add(dbModel.getUserInput());
		}
		return result;
	}

}
