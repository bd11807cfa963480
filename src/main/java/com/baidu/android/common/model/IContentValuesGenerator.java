/*
 * Converts a model into Android ContentValues, such as the values of a database row.
 */
package com.baidu.android.common.model;

import android.content.ContentValues;

public interface IContentValuesGenerator<T> {
	ContentValues generate(T model);
}
