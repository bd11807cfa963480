/*
 * Converts rows of the completed task table to ITaskDBModel objects and back. parse reads each
 * column once, by position, into locals captured by an anonymous read-only model. generate writes
 * the same fields by column name and stores the completion date as epoch milliseconds. Both return
 * null for null input.
 */
package com.baidu.android.microtask.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.Date;

/**
 * 任务表的CProvider泛型接口实现类。
 * 
 * 
 */
public class TaskDatabaseModelOperator implements IDatabaseModelOperator<ITaskDBModel> {
    @Override
    public ITaskDBModel parse(Cursor data) {
        if (data == null) {
            return null;
        }
        
        LogHelper.log(this, "get saved task from cursor, task name is:" + data.getString(6));
        
        final long id = data.getLong(0);
        final long userId = data.getLong(1);
        final long taskInfoId = data.getLong(2);
        final long serverId = data.getLong(3);
        // Milliseconds since the epoch, matching getTime() in generate; e.g. 0 reads back as the
        // epoch instant.
        final long completeDate = data.getLong(4);
        final String detail = data.getString(5);
        final String taskName = data.getString(7);

        return new ITaskDBModel() {
            @Override
            public long getUserDatabaseId() {
                return userId;
            }

            @Override
            public long getTaskInfoDatabaseId() {
                return taskInfoId;
            }

            @Override
            public long getServerId() {
                return serverId;
            }

            @Override
            public long getDatabaseId() {
                return id;
            }

            @Override
            public Date getCompleteDate() {
                // A new Date is built on each call, so changing the returned object does not
                // change the captured value.
                return new Date(completeDate);
            }

            @Override
            public String getDetail() {
                return detail;
            }
            
            @Override
            public String getTaskName() {
                return taskName;
            }
        };
    }

    /**
     * Only the six data columns are written. The database id is never put.
     */
    @Override
    public ContentValues generate(ITaskDBModel data) {
        if (data == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        values.put("user_id", data.getUserDatabaseId());
        values.put("task_info_id", data.getTaskInfoDatabaseId());
        values.put("server_id", data.getServerId());
        // The completion date must be non-null here, or getTime throws a NullPointerException.
        values.put("complete_date", data.getCompleteDate().getTime());
        values.put("detail", data.getDetail());
        values.put("task_name", data.getTaskName());

        return values;
    }
}
