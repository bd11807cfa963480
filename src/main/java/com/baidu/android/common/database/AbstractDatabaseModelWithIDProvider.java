/*
 * Adds id-keyed operations for models that carry a database id, using the column named by
 * getIdField ("id" unless a subclass overrides it). Each method goes through getDatabase. Methods
 * that open a cursor close it themselves, except listing, which leaves the closing to
 * getRecordsFromCursor.
 */
package com.baidu.android.common.database;

import android.database.Cursor;

import com.baidu.android.common.model.IHaveDatabaseID;

import java.util.List;

public abstract class AbstractDatabaseModelWithIDProvider<T extends IHaveDatabaseID> 
    extends AbstractDatabaseModelProvider<T>
    implements IDatabaseModelWithIDProvider<T>
{
    protected AbstractDatabaseModelWithIDProvider(ISQLiteDatabaseManager manager)
    {
        super(manager);
    }

    protected String getIdField()
    {
        return "id";
    }
    
    @Override
    public List<T> getAllRecordsOrderById(boolean asc)
    {
        // Example: asc true gives the order clause "id asc", and false gives "id desc".
        Cursor c = getDatabase().query(getTableName(), null, null, null, null, null, getIdField() + (asc ?" asc" : " desc"));
        return getRecordsFromCursor(c);
    }
    
    @Override
    public long getMaxId()
    {
        Cursor cursor = getDatabase().query(getTableName(), 
                new String[] {"MAX(" + getIdField() + ")"}, null, null, null, null, null);
        
        // Stays -1 only when the aggregate query returns no row at all.
        long id = -1;
        
        if (cursor.moveToFirst())
        {
            id = cursor.getLong(0);
        }
        cursor.close();
        
        return id;
    }
    
    @Override
    public boolean isRecordExisting(long id)
    {
        Cursor c = getDatabase().query(getTableName(), 
                                       new String[] { getIdField() }, 
                                       getIdField() + " = ?", 
                                       new String[] { String.valueOf(id) }, 
                                       null, null, null);

        boolean exists = c.getCount() > 0;
        c.close();
        return exists;
    }

    @Override
    public T getRecordById(long id)
    {
        Cursor c = getDatabase().query(getTableName(), 
                                       null, 
                                       getIdField() + " = ?", 
                                       new String[] { String.valueOf(id) }, 
                                       null, null, null);
        
        // Moving to the first row here lets getSingleRecordFromCursor parse at position 0 and then
        // close the cursor. If nothing matches, the cursor is closed here and null is returned.
        if (!c.moveToFirst())
        {
            c.close();
            return null;
        }
        return getSingleRecordFromCursor(c, true);
    }

    @Override
    public int deleteRecord(long id)
    {
        try
        {
            return getDatabase().delete(getTableName(), 
                getIdField() + " = ?",
                new String[] { String.valueOf(id) });
        }
        catch(Exception e)
        {
            // Any failure from the delete is rethrown unchecked, with this message and the
            // original exception as the cause.
            throw new RuntimeException("Failed to delete database record.", e);
        }
    }

    @Override
    public int updateRecord(T model)
    {
        // The row is matched on the model's own database id. A null model updates nothing and
        // returns 0.
        return model != null ? getDatabase().update(getTableName(), 
                getContentValuesFromData(model), 
                getIdField() + " = ?", 
                new String[] { String.valueOf(model.getDatabaseId()) }) : 0;
    }
}
