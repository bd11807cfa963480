/*
 * Gives managers the database file name and path, a context and a writable database.
 */
package com.baidu.android.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public interface ISQLiteOpenHelper
{
    String getDatabaseFileName();
    File getDatabaseFile();
    Context getContext();
    
    SQLiteDatabase getWritableDatabase();
}
