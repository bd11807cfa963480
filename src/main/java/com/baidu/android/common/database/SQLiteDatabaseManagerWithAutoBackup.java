/*
 * A database manager that copies the database file to a backup folder on external storage. Closing
 * the database copies its file to the backup. The next open first restores from that backup, but
 * only when the database file is missing and a backup exists, so restoreDB never writes over an
 * existing database file. The backup has the same file name as the database and sits in the folder
 * given by AppFolderHelper.
 */
package com.baidu.android.common.database;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.android.common.util.AppFolderHelper;
import com.baidu.android.common.util.IOHelper;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.Inject;

import java.io.File;

public class SQLiteDatabaseManagerWithAutoBackup implements ISQLiteDatabaseManager
{   
    private SQLiteDatabase _db;
    private ISQLiteOpenHelper _helper;
    
    @Override
    public SQLiteDatabase getDatabase()
    {
        if (_db == null || !_db.isOpen())
        {
            // The restore has to come first: once the helper has opened the database its file
            // exists, and restoreDB would then skip.
            restoreDB();
            _db = _helper.getWritableDatabase();
        }
        
        return _db;
    }

    @Inject
    public SQLiteDatabaseManagerWithAutoBackup(ISQLiteOpenHelper dbHelper)
    {
        _helper = dbHelper;
    }

    @Override
    public void close()
    {
        if(_db != null && _db.isOpen())
        {
            _db.close();
            // A backup is made only when this call actually closed an open database.
            backupDB();
        }
    }
    
    protected File getBackupDBFile()
    {
        File backupFolder = AppFolderHelper.getBackupFolderInExtenalStorage(_helper.getContext());
        // Null when the folder is unavailable or missing, and then both backup and restore skip.
        return backupFolder != null && backupFolder.exists() ? 
                new File(backupFolder, _helper.getDatabaseFileName()) :
                null;
    }
    
    protected void backupDB()
    {
        if(_helper != null)
        {
        	File dbFile = _helper.getDatabaseFile();
        	File backupFile = getBackupDBFile();
        	
            if(dbFile != null && dbFile.exists() && backupFile != null)
            {
                IOHelper.copyFile(dbFile, backupFile);
            }
        }
    }
    
    protected void restoreDB()
    {
        if(_helper != null)
        {
            File dbFile = _helper.getDatabaseFile();
            File backupFile = getBackupDBFile();
            
            if(dbFile != null && !dbFile.exists() && backupFile != null && backupFile.exists())
            {
                IOHelper.copyFile(backupFile, dbFile);
                LogHelper.log(this, "Restored DB from backup");
            }
        }
    }
}
