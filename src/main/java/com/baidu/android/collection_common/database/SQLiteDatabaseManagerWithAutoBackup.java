/*
 * Opens and closes the database lazily like the plain manager, and also keeps a copy of the
 * database file in a backup folder in external storage. The copy is written after each close of an
 * open database. It is copied back only when the database file is missing at the next open and a
 * backup exists.
 */
package com.baidu.android.collection_common.database;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

import java.io.File;

public class SQLiteDatabaseManagerWithAutoBackup implements
		ISQLiteDatabaseManager {
	private ISQLiteOpenHelper _helper = null;
	private SQLiteDatabase _db = null;

	public SQLiteDatabase getDatabase() {
		if (_db == null || !_db.isOpen()) {
			// The restore must run before getWritableDatabase, because opening creates a new empty
			// file and the missing-file check in restoreDB would then never pass.
			restoreDB();
			_db = _helper.getWritableDatabase();
		}

		return _db;
	}

	@Inject
	public SQLiteDatabaseManagerWithAutoBackup(ISQLiteOpenHelper helper) {
		this._helper = helper;
	}

	@Override
	public void close() {
		if (_db != null && _db.isOpen()) {
			_db.close();
			backupDB();
		}
	}

	protected File getBackupDBFile() {
		File backupFolder = AppFolderHelper
				.getBackupFolderInExtenalStorage(_helper.getContext());
		// Null means there is no usable backup folder, which makes both backupDB and restoreDB do
		// nothing.
		if (backupFolder == null || !backupFolder.exists()) {
			return null;
		}

		return new File(backupFolder, _helper.getDatabaseFileName());
	}

	protected void backupDB() {
		if (this._helper == null)
			return;

		File dbFile = _helper.getDatabaseFile();
		File backupFile = getBackupDBFile();
		// This is called from close() only after the database has been closed, so the file is
		// copied while no connection is open.
		if (dbFile != null && dbFile.exists() && backupFile != null) {
			IOHelper.copyFile(dbFile, backupFile);
		}
	}

	protected void restoreDB() {
		if (this._helper == null)
			return;

		File dbFile = _helper.getDatabaseFile();
		File backupFile = getBackupDBFile();
		// An existing database file is never overwritten by the backup.
		if (dbFile != null && !dbFile.exists() && backupFile != null
				&& backupFile.exists()) {
			IOHelper.copyFile(backupFile, dbFile);
			LogHelper.log(this, "Restored DB from backup");
		}
	}
}
