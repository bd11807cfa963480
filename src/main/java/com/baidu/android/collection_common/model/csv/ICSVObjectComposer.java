/*
 * Turns a T into CSV fields, and getColumns gives matching column names.
 */
package com.baidu.android.collection_common.model.csv;

public interface ICSVObjectComposer<T> {
	String[] getFields(T obj);

	String[] getColumns();
}
