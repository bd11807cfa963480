/*
 * Holds user inputs in the tmp_user_input table, grouped by an integer page id. Its row operator
 * delegates the common columns to the IUserInput operator from DI and adds only page_id. On read
 * it pairs the input rebuilt by that operator with the page id from column 1. Inputs can be
 * inserted one at a time or per page in one transaction, listed per page, and deleted per page or
 * all at once.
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

public class TmpUserInputProvider extends AbstractDatabaseModelWithIDProvider<ITmpUserInputDBModel> {

	@Inject
	protected TmpUserInputProvider(ISQLiteDatabaseManager manager) {
		super(manager);
	}

	@Override
	public String getTableName() {
		return "tmp_user_input";
	}

	@Override
	public IDatabaseModelOperator<ITmpUserInputDBModel> getModelOperator() {
		return new IDatabaseModelOperator<ITmpUserInputDBModel>() {
			@Override
			public ContentValues generate(ITmpUserInputDBModel model) {
				ContentValues values = DI.getInstance(
						new TypeLiteral<IDatabaseModelOperator<IUserInput>>() {
						}).generate(model.getUserInput());
				// A null from the shared operator is passed on unchanged rather than being given a
				// page_id.
				if (values != null) {
					values.put("page_id", model.getPageId());
				}
				return values;
			}

			@Override
			public ITmpUserInputDBModel parse(Cursor cursor) {
				if (cursor == null) {
					return null;
				}
				// column 1 holds the page id
				int pageId = cursor.getInt(1);
				// The same cursor is passed on, still positioned on this row, so the shared
				// operator reads the other columns of the same record.
				IUserInput userInput = DI.getInstance(
						new TypeLiteral<IDatabaseModelOperator<IUserInput>>() {
						}).parse(cursor);
				return buildDBModel(userInput, pageId);
			}
		};
	}

	/**
	 * The database id is read from the wrapped input on each call, so it reflects the id set after
	 * insert.
	 */
	private ITmpUserInputDBModel buildDBModel(final IUserInput userInput, final int pageId) {
		return new ITmpUserInputDBModel() {
			@Override
			public long getDatabaseId() {
				return userInput.getDatabaseId();
			}

			@Override
			public IUserInput getUserInput() {
				return userInput;
			}

			@Override
			public int getPageId() {
				return pageId;
			}
		};
	}

	/**
	 * The new row id is written back into the input, so the caller's object now refers to its row.
	 */
	public long insertRecord(IUserInput userInput, int pageId) {
		long id = super.insertRecord(buildDBModel(userInput, pageId));
		userInput.setDatabaseId(id);
		return id;
	}

	/**
	 * All inserts share one transaction. If any of them throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls back the whole page.
	 */
	public void insertRecords(List<IUserInput> userInputList, int pageId) {
		this.getDatabase().beginTransaction();
		try {
			for (IUserInput input : userInputList) {
				insertRecord(input, pageId);
			}
			this.getDatabase().setTransactionSuccessful();
		} finally {
			this.getDatabase().endTransaction();
		}
	}

	/**
	 * Unwraps the models to plain inputs in cursor order, dropping the page id the caller already
	 * knows.
	 */
	public List<IUserInput> getAllUserInputsByPage(int pageId) {
		Cursor cursor = this.getDatabase().query(getTableName(), null, "page_id = ?",
				new String[] { String.valueOf(pageId) }, null, null, null);
		List<ITmpUserInputDBModel> dbModels = this.getRecordsFromCursor(cursor);
		List<IUserInput> result = new ArrayList<IUserInput>();
		for (ITmpUserInputDBModel dbModel : dbModels) {
			result.add(dbModel.getUserInput());
		}
		return result;
	}

	/**
	 * Removes every row of the page inside a transaction, which is committed only if execSQL
	 * returns normally.
	 */
	public void deleteUserInputByPage(int pageId) {
		this.getDatabase().beginTransaction();
		try {
			this.getDatabase().execSQL("delete from tmp_user_input where page_id=" + pageId);
			this.getDatabase().setTransactionSuccessful();
		} finally {
			this.getDatabase().endTransaction();
		}
	}

	/**
	 * Empties the whole table regardless of page, without a transaction.
	 */
	public void deleteTmpUserInput() {
		this.getDatabase().execSQL("delete from tmp_user_input");
	}
}
