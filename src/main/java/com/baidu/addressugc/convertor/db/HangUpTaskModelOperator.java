/*
 * Converts HangUpTask models to and from database rows. The task info is not stored in the row:
 * generate saves it through TaskInfoProvider, and parse looks it up again by server id under the
 * "HANG_UP" category, so both directions touch a second store obtained from DI.
 */
package com.baidu.addressugc.convertor.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.db.TaskInfoProvider;
import com.baidu.android.microtask.model.HangUpTask;

public class HangUpTaskModelOperator implements IDatabaseModelOperator<HangUpTask> {

    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.database.IDatabaseModelOperator#generate(java.lang.Object)
     */
    @Override
    public ContentValues generate(HangUpTask model) {
        ContentValues result = new ContentValues();
        
        result.put("server_id", model.getServerId());
        
        // Saving the task info is a side effect of building the row, so it happens even if the
        // returned values are never inserted.
        DI.getInstance(TaskInfoProvider.class).insertOrUpdateTaskInfo(model.getTaskInfo());
        
        result.put("package_name", model.getPackageName());
        result.put("version_name", model.getVersionName());
        result.put("version_code", model.getVersionCode());
        result.put("status", model.getStatus());
        result.put("dispatch_info", model.getDispatchInfo());
        
        return result;
    }

    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.database.IDatabaseModelOperator#parse(android.database.Cursor)
     */
    @Override
    public HangUpTask parse(Cursor cursor) {
        HangUpTask hangUpTask = new HangUpTask();
        
        hangUpTask.setId(cursor.getLong(0));
        hangUpTask.setServerId(cursor.getLong(1));
        // Column 1 is the server id, the same value generate puts under server_id, so the lookup
        // key matches what was stored.
        ITaskInfo taskInfo = DI.getInstance(TaskInfoProvider.class)
                .getRecordByCategoryAndServerId("HANG_UP", cursor.getLong(1));
        // A missing record is only logged, and the task keeps a null task info.
        if (taskInfo == null) {
            LogHelper.log(HangUpTaskModelOperator.class.getName(), "taskInfo is empty");
        }
        hangUpTask.setTaskInfo(taskInfo);
        
        hangUpTask.setPackageName(cursor.getString(2));
        hangUpTask.setVersionName(cursor.getString(3));
        hangUpTask.setVersionCode(cursor.getInt(4));
        hangUpTask.setStatus(cursor.getInt(5));
        
        LogHelper.log(this, "hang up task status is" + hangUpTask.getStatus());
        
        hangUpTask.setDispatchInfo(cursor.getString(6));
        
        return hangUpTask;
    }

}
