/*
 * Lists what a database manager needs from an open helper: a writable database, plus the file
 * name, file location and Context used for backups.
 */
package com.baidu.android.collection_common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public interface ISQLiteOpenHelper {
	SQLiteDatabase getWritableDatabase();

	String getDatabaseFileName();

	File getDatabaseFile();

	Context getContext();
}
