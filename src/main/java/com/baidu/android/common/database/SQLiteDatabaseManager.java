/*
 * Opens a writable database through the injected helper the first time it is needed, and reuses it
 * until it is closed.
 */
package com.baidu.android.common.database;

import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;

public class SQLiteDatabaseManager implements ISQLiteDatabaseManager
{   
    private SQLiteDatabase _db;
    private ISQLiteOpenHelper _helper;
    
    @Override
    public SQLiteDatabase getDatabase()
    {
        // A closed handle is replaced on the next call, so calling getDatabase after close reopens
        // the database.
        if (_db == null || !_db.isOpen())
            _db = _helper.getWritableDatabase();
        
        return _db;
    }

    @Inject
    public SQLiteDatabaseManager(ISQLiteOpenHelper dbHelper)
    {
        _helper = dbHelper;
    }

    @Override
    public void close()
    {
        if(_db != null && _db.isOpen())
            _db.close();
    }
}
