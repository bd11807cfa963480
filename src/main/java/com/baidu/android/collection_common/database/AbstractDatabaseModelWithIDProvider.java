/*
 * Adds id-keyed operations to the table store for models that expose a database id. Every filter
 * and sort uses the column named by getIdField, which is "id" unless a subclass overrides it. Ids
 * are bound as string arguments. Reads reuse the base cursor-to-model path, while the count, max
 * and existence checks read the cursor directly and close it themselves.
 */
package com.baidu.android.collection_common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.android.collection_common.model.IHaveDatabaseID;

import java.util.List;

public abstract class AbstractDatabaseModelWithIDProvider<T extends IHaveDatabaseID>
		extends AbstractDatabaseModelProvider<T> implements
		IDatabaseModelWithIDProvider<T> {

	protected String getIdField() {
		return "id";
	}

	protected AbstractDatabaseModelWithIDProvider(ISQLiteDatabaseManager helper) {
		super(helper);
	}

	@Override
	public List<T> getAllRecordsOrderById(boolean asc) {
		// With asc true the ORDER BY clause becomes, for the default field, "id asc"; with false
		// it becomes "id desc".
		Cursor cursor = getDatabase().query(
				getTableName(),
				null,
				null,
				null,
				null,
				null,
				getIdField() + (asc ? " asc" : " desc"));
		return getRecordsFromCursor(cursor);
	}

	@Override
	public long getMaxId() {
		SQLiteDatabase db = getDatabase();
		// Selects the single aggregate column MAX(id). The method returns -1 only when the cursor
		// has no first row.
		Cursor cursor = db.query(getTableName(),
				new String[] { "MAX(" + getIdField() + ")" }, null, null, null,
				null, null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}

		return -1;
	}

	@Override
	public boolean isRecordExisting(long id) {
		Cursor c = getDatabase().query(getTableName(),
				new String[] { getIdField() }, getIdField() + " = ?",
				new String[] { String.valueOf(id) }, null, null, null);

		try {
			// Only the row count matters, so just the id column is selected.
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	@Override
	public T getRecordById(long id) {
		Cursor c = getDatabase().query(getTableName(), null,
				getIdField() + " = ?", new String[] { String.valueOf(id) },
				null, null, null);
		// When a row is found, the cursor is handed on with closeCursor true and closed there.
		// Otherwise it is closed here and null is returned.
		if (c.moveToFirst()) {
			return getSingleRecordFromCursor(c, true);
		}
		c.close();

		return null;
	}

	@Override
	public int deleteRecord(long id) {
		try {
			return getDatabase().delete(getTableName(),
					getIdField() + " = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			// Any failure is rethrown as an unchecked exception with the cause kept.
			throw new RuntimeException("Failed to delete database record.", e);
		}
	}

	@Override
	public int updateRecord(T data) {
		if (data == null)
			return 0;

		return getDatabase().update(
				getTableName(),
				getContentValuesFromData(data),
				getIdField() + " = ?",
				new String[] { String.valueOf(data.getDatabaseId()) });
	}
}
