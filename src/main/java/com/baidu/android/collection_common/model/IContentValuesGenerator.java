/*
 * Converts a model of type T into Android ContentValues.
 */
package com.baidu.android.collection_common.model;

import android.content.ContentValues;

public interface IContentValuesGenerator<T> {
	public ContentValues generate(T model);
}
