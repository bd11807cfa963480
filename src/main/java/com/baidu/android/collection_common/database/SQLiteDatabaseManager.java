/*
 * Opens the writable database lazily through the injected helper and keeps it for reuse until it
 * is closed.
 */
package com.baidu.android.collection_common.database;

import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;

public class SQLiteDatabaseManager implements ISQLiteDatabaseManager {
	private ISQLiteOpenHelper _helper = null;
	private SQLiteDatabase _db = null;

	public SQLiteDatabase getDatabase() {
		// Opens on the first call and again after close(), so getDatabase stays usable after a
		// close.
		if (_db == null || !_db.isOpen()) {
			_db = _helper.getWritableDatabase();
		}

		return _db;
	}

	@Inject
	public SQLiteDatabaseManager(ISQLiteOpenHelper helper) {
		this._helper = helper;
	}

	@Override
	public void close() {
		if (_db != null && _db.isOpen())
			_db.close();
	}
}
