/*
 * Hands the open database to providers and closes it when asked.
 */
package com.baidu.android.collection_common.database;

import android.database.sqlite.SQLiteDatabase;

public interface ISQLiteDatabaseManager {
	SQLiteDatabase getDatabase();

	void close();
}
