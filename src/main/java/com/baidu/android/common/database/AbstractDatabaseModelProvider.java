/*
 * Base class for table-backed providers that convert between rows and models through the operator
 * a subclass returns. Reads run a query, and getRecordsFromCursor then walks the cursor, handing
 * each row to getSingleRecordFromCursor to parse. Writes turn a model into ContentValues through
 * the same operator. The database is asked for from the manager each time it is needed.
 */
package com.baidu.android.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDatabaseModelProvider<T> implements IDatabaseModelProvider<T>
{
    private ISQLiteDatabaseManager _manager;
    
    protected AbstractDatabaseModelProvider(ISQLiteDatabaseManager manager)
    {
        _manager = manager;
    }
    
    protected SQLiteDatabase getDatabase()
    {
        // No caching here; each call asks the manager again.
        return _manager != null ? _manager.getDatabase() : null;
    }
    
    public abstract IDatabaseModelOperator<T> getModelOperator();
    
    public abstract String getTableName();
    
    protected T getSingleRecordFromCursor(Cursor cursor, boolean closeAfterRead)
    {
        T result = null;
        
        IDatabaseModelOperator<T> parser = getModelOperator();                

        if (cursor != null && parser != null)
        {
            try
            {
                // A cursor already on a row is parsed where it stands. A cursor still before its
                // first row (position -1) is moved forward first, so a fresh single-row cursor can
                // be passed in directly.
                if (cursor.getPosition() >= 0 || cursor.moveToNext())
                {
                    result = parser.parse(cursor);
                }
            }
            finally
            {
                // Loops pass false here, so the shared cursor stays open for the next row.
                if (closeAfterRead && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return result;
    }
    
    protected ContentValues getContentValuesFromData(T model)
    {
        IDatabaseModelOperator<T> generator = getModelOperator();
        
        return generator != null && model != null ? 
                generator.generate(model) : null;
    }
    
    protected List<T> getRecordsFromCursor(Cursor cursor)
    {
        List<T> list = new ArrayList<T>();
        
        if (cursor != null)
        {
            try
            {
                // An empty or null cursor gives an empty list, never null, and the finally block
                // closes the cursor in either case.
                if (cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        // moveToNext has already put the cursor on this row, so it is parsed
                        // without being moved again.
                        T data = getSingleRecordFromCursor(cursor, false);
                        list.add(data);
                    }
                }
            }
            finally
            {
                if (!cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }
        
        return list;
    }
    
    @Override
    public long insertRecord(T model)
    {
        ContentValues cv = getContentValuesFromData(model);
        return getDatabase().insert(getTableName(), null, cv);
    }

    @Override
    public List<T> getAllRecords()
    {
        Cursor c = getDatabase().query(getTableName(), null, null, null, null, null, null);
        return getRecordsFromCursor(c);
    }

}
