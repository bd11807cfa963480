/*
 * Joins row parsing and ContentValues generation for one model type.
 */
package com.baidu.android.common.database;

import com.baidu.android.common.model.IContentValuesGenerator;

public interface IDatabaseModelOperator<T> extends ICursorParser<T>, IContentValuesGenerator<T> {

}
