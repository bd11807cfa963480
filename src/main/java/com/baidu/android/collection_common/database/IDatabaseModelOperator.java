/*
 * Combines row parsing and ContentValues generation, so one object handles both directions of a
 * model's table mapping.
 */
package com.baidu.android.collection_common.database;

import com.baidu.android.collection_common.model.IContentValuesGenerator;

public interface IDatabaseModelOperator<T> extends ICursorParser<T>,
		IContentValuesGenerator<T> {
}
