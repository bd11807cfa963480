/*
 * Picks the row parser or content values generator for a task info by its category string and
 * hands the work to it. The category is passed to the DI lookup together with the wanted type.
 * Null input gives null, and a category the lookup cannot satisfy surfaces as
 * InvalidUserDataException.
 */
package com.baidu.android.microtask.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.ICursorParser;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.execute.exception.InvalidUserDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.IContentValuesGenerator;
import com.baidu.android.microtask.ITaskInfo;
import com.google.inject.ConfigurationException;
import com.google.inject.TypeLiteral;

/**
 * 该类按类型匹配相应的ICursorParser与IContentValuesGenerator对象，并进行相应的解析与生成动作。
 * 
 * 
 */
public class TaskInfoDatabaseModelDispatcher implements IDatabaseModelOperator<ITaskInfo> {
    @Override
    public ITaskInfo parse(Cursor data) {
        if (data == null) {
            return null;
        }

        // Column 3 holds the category. It has to be read before dispatch because it decides which
        // parser handles the whole row.
        String category = data.getString(3);
        // 分发
        try {
            return DI.getInstance(new TypeLiteral<ICursorParser<ITaskInfo>>() {}, category).parse(
                    data);
        } catch (ConfigurationException e) {
            // A ConfigurationException from the lookup means no parser is bound for this category.
            // It is rewrapped so callers see the unsupported category, with the cause kept.
            throw new InvalidUserDataException("Task info category " + category + " not supported.",
                    e);
        }
    }

    @Override
    public ContentValues generate(ITaskInfo data) {
        if (data == null) {
            return null;
        }

        try {
            return DI.getInstance(new TypeLiteral<IContentValuesGenerator<ITaskInfo>>() {},
                    data.getCategory()).generate(data);
        } catch (ConfigurationException e) {
            // Same rewrap for the write path, keyed by the record's own category.
            throw new InvalidUserDataException("Task info category " + data.getCategory()
                    + " not supported.", e);
        }
    }
}
