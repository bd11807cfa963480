/*
 * Stores task info records in the task_info table and maps rows through whatever
 * IDatabaseModelOperator DI supplies. On top of the base provider it adds an insert-or-update
 * keyed by category and server id, plus a lookup by that pair. Every call that writes also sets
 * the record's database id.
 */
package com.baidu.android.microtask.db;

import android.database.Cursor;

import com.baidu.android.collection_common.database.AbstractDatabaseModelWithIDProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ITaskInfo;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

/**
 * 任务信息表的泛型CProvider接口实现类。
 * 
 * 
 */
public class TaskInfoProvider extends AbstractDatabaseModelWithIDProvider<ITaskInfo> {

    @Inject
    protected TaskInfoProvider(ISQLiteDatabaseManager dbManager) {
        super(dbManager);
    }

    @Override
    public IDatabaseModelOperator<ITaskInfo> getModelOperator() {
        // The operator is taken from DI on each call rather than kept in a field.
        return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<ITaskInfo>>() {
        });
    }

    @Override
    public String getTableName() {
        return "task_info";
    }
    
    /**
     * 如果数据库不存在相应信息则插入，否则更新
     * @param record
     * @return
     */
    public long insertOrUpdateTaskInfo(ITaskInfo record) {
        if (record == null) {
            return -1;
        }
        
        // Category plus server id is the identity used here, so the same server id under two
        // categories gives two separate rows.
        ITaskInfo dbInfo = getRecordByCategoryAndServerId(record.getCategory(), 
                record.getServerId());
        if (dbInfo == null) {
            //不存在该信息
            long result = super.insertRecord(record);
            
            // The new database id is written back into the record so callers can use it
            // afterwards.
            record.setDatabaseId(result);
            return result;
        } else {
            // The record takes over the stored row's id before the update, and that id is what
            // gets returned.
            record.setDatabaseId(dbInfo.getDatabaseId());
            //更新信息
            updateRecord(record);
            
            return record.getDatabaseId();
        }
    }
    
    /**
     * 通过任务的类型和服务器id来获取任务信息
     * @param category
     * @param serverId
     * @return
     */
    public ITaskInfo getRecordByCategoryAndServerId(String category, long serverId) {
        // The server id is bound as its decimal string, e.g. 42 becomes "42".
        Cursor result = getDatabase().query(getTableName(), null,
                "category = ? and server_id = ?",
                new String[] { category,
                        String.valueOf(serverId)}, null, null, null);

        return getSingleRecordFromCursor(result, true);
    }
}
