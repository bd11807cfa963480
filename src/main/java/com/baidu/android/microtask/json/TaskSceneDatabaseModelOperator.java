/*
 * Converts task scenes between database rows and ContentValues. parse reads columns by position,
 * so the cursor's projection must list database id, server id, title, description and extra in
 * exactly that order.
 */
package com.baidu.android.microtask.json;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.TaskScene;

/**
 * {@link TaskScene}与ContentValues之间的转换器。
 * 
 */
public class TaskSceneDatabaseModelOperator implements IDatabaseModelOperator<ITaskScene> {

    @Override
    public ITaskScene parse(Cursor cursor) {
        // Columns 0 to 4 are mapped by fixed index; reordering the query's columns would silently
        // put values into the wrong fields.
        TaskScene result = new TaskScene();
        result.setDatabaseId(cursor.getLong(0));
        result.setServerId(cursor.getLong(1));
        result.setTitle(cursor.getString(2));
        result.setDescription(cursor.getString(3));
        result.setExtra(cursor.getString(4));
        return result;
    }

    @Override
    public ContentValues generate(ITaskScene data) {
        // The database id is not written, so only the server id, title, description and extra
        // columns are filled.
        ContentValues result = new ContentValues();
        result.put("server_id", data.getServerId());
        result.put("title", data.getTitle());
        result.put("description", data.getDescription());
        result.put("extra", data.getExtra());
        return result;
    }

}
