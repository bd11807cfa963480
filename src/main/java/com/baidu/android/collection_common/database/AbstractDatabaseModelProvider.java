/*
 * Base class for table-backed stores. Subclasses name the table and supply an operator that maps a
 * Cursor row to T and T to ContentValues, and this class runs the queries. Reads go from query to
 * getRecordsFromCursor to getSingleRecordFromCursor to the operator's parse. The cursor is closed
 * on the way out.
 */
package com.baidu.android.collection_common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDatabaseModelProvider<T> implements
		IDatabaseModelProvider<T> {
	private ISQLiteDatabaseManager _manager = null;

	protected SQLiteDatabase getDatabase() {
		// The database is fetched from the manager on every call rather than kept here.
		return _manager != null ? _manager.getDatabase() : null;
	}

	protected AbstractDatabaseModelProvider(ISQLiteDatabaseManager helper) {
		_manager = helper;
	}

	public abstract String getTableName();

	public abstract IDatabaseModelOperator<T> getModelOperator();

	protected T getSingleRecordFromCursor(Cursor cursor, boolean closeCursor) {

		IDatabaseModelOperator<T> op = getModelOperator();
		if (cursor == null || op == null)
			return null;

		try {
			// A fresh cursor sits at position -1, so it is moved to the first row. A cursor
			// already on a row, as inside the loop of getRecordsFromCursor, is parsed where it
			// stands without skipping ahead.
			if (cursor.getPosition() < 0) {
				if (!cursor.moveToNext())
					return null;
			}

			return op.parse(cursor);
		} finally {
			// This runs even when parse throws or no row exists. getRecordsFromCursor passes false
			// so that its loop keeps the cursor open.
			if (closeCursor) {
				if (!cursor.isClosed())
					cursor.close();
			}
		}
	}

	protected ContentValues getContentValuesFromData(T data) {
		IDatabaseModelOperator<T> op = getModelOperator();
		if (op == null || data == null) {
			return null;
		}

		return op.generate(data);
	}

	protected List<T> getRecordsFromCursor(Cursor cursor) {
		// A null or empty cursor gives an empty list, never null.
		List<T> result = new ArrayList<T>();
		if (cursor == null)
			return result;

		try {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					result.add(getSingleRecordFromCursor(cursor, false));
				}
			}
		} finally {
			// The cursor is closed here in every case, including when parsing throws, so callers
			// must not reuse it.
			if (!cursor.isClosed())
				cursor.close();
		}

		return result;
	}

	@Override
	public long insertRecord(T data) {
		ContentValues values = getContentValuesFromData(data);

		return getDatabase().insert(getTableName(), null, values);
	}

	@Override
	public List<T> getAllRecords() {
		Cursor cursor = getDatabase()
				.query(getTableName(), null, null, null, null, null, null);
		return getRecordsFromCursor(cursor);
	}
}
