/*
 * Builds a T from one CSV row of column names and fields.
 */
package com.baidu.android.collection_common.model.csv;

public interface ICSVObjectParser<T> {
	T getModel(String[] columns, String[] fields);
}
