/*
 * Extends SQLiteOpenHelper and keeps the database name and Context it was built with, so managers
 * can find the database file on disk.
 */
package com.baidu.android.collection_common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public abstract class AbstractSQLiteOpenHelper extends SQLiteOpenHelper
		implements ISQLiteOpenHelper {
	private String _dbFileName = null;
	private Context _ctx = null;

	public AbstractSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		_dbFileName = name;
		_ctx = context;
	}

	public String getDatabaseFileName() {
		return _dbFileName;
	}

	public File getDatabaseFile() {
		// Resolves the name through Context.getDatabasePath, giving the full path where the
		// platform keeps the database, whether or not the file exists yet.
		return _ctx.getDatabasePath(getDatabaseFileName());
	}

	public Context getContext() {
		return _ctx;
	}
}
