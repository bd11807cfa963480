/*
 * Persists HangUpTask records in the "thirdparty_plugin_task" table, matching tasks by server id
 * rather than local database id. insertOrUpdateTaskInfo looks a task up with getRecordByServerId,
 * then inserts it or updates it through the base class. updateRecordByServerId writes straight to
 * the row with the same server_id. deleteAllRecords empties the table.
 */
package com.baidu.addressugc.dataaccess.db;

import android.database.Cursor;

import com.baidu.android.collection_common.database.AbstractDatabaseModelWithIDProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.model.HangUpTask;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

public class HangUpTaskProvider extends AbstractDatabaseModelWithIDProvider<HangUpTask> {

    @Inject
    protected HangUpTaskProvider(ISQLiteDatabaseManager databaseManager) {
        super(databaseManager);
    }

    @Override
    public IDatabaseModelOperator<HangUpTask> getModelOperator() {
        return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<HangUpTask>>(){});
    }

    @Override
    public String getTableName() {
        return "thirdparty_plugin_task";
    }
    
    public void deleteAllRecords() {
        getDatabase().execSQL("delete from "+getTableName());
        // Resetting this table's counter in SQLite's sqlite_sequence makes AUTOINCREMENT ids start
        // again from 1 after the delete.
        getDatabase().execSQL("update sqlite_sequence set seq=0 where name='"+getTableName()+"'");
    }
    
    public long insertOrUpdateTaskInfo(final HangUpTask task) {
        if (task == null) {
            return -1;
        }
        HangUpTask existTask = getRecordByServerId(task.getServerId());
        if (existTask == null) {
            // A task with a new server id is inserted, and insertRecord's result is returned.
            return super.insertRecord(task);
        } else {
            // updateRecord works on the passed task rather than existTask, and the returned id is
            // the passed task's own database id.
            updateRecord(task);
            return task.getDatabaseId();
        }
    }
    
    /**
     * Null gives 0; otherwise the result is update's count of rows whose server_id matches, so 0
     * also means no such row.
     */
    public long updateRecordByServerId(final HangUpTask task) {
        if (task == null) {
            return 0;
        } else {
            return getDatabase().update(getTableName(), 
                    getContentValuesFromData(task), 
                    "server_id = ?", new String[] { String.valueOf(task.getServerId()) });
        }
    }
    
    /**
     * The server id is bound as its decimal string, so -1 becomes "-1".
     */
    public HangUpTask getRecordByServerId(long serverId) {
        Cursor cursor = getDatabase().query(getTableName(), 
                null, 
                "server_id = ?", 
                new String[] { String.valueOf(serverId) }, 
                null, null, null);
        return getSingleRecordFromCursor(cursor, true);
    }
}
