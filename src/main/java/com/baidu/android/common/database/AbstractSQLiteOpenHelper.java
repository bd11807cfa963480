/*
 * An open helper that also keeps the database name and context it was built with, so callers can
 * get the file name and find the full database file path through that context.
 */
package com.baidu.android.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public abstract class AbstractSQLiteOpenHelper extends SQLiteOpenHelper implements ISQLiteOpenHelper
{
    private String _dbFileName;
    private Context _ctx;
    
    public AbstractSQLiteOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        
        _dbFileName = name;
        _ctx = context;
    }

    @Override
    public String getDatabaseFileName()
    {
        return _dbFileName;
    }

    @Override
    public File getDatabaseFile()
    {
        // Resolves the name against the app's database directory through Context.getDatabasePath.
        return _ctx.getDatabasePath(getDatabaseFileName());
    }
    
    @Override
    public Context getContext()
    {
        return _ctx;
    }
}
