/*
 * Gives out a database, and closes it when the caller is done.
 */
package com.baidu.android.common.database;

import android.database.sqlite.SQLiteDatabase;

public interface ISQLiteDatabaseManager
{
    SQLiteDatabase getDatabase();
    void close();
}
