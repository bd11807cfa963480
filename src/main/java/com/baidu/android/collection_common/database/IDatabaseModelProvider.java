/*
 * Minimal store contract: insert one record, returning a long from the insert, and read all
 * records.
 */
package com.baidu.android.collection_common.database;

import java.util.List;

public interface IDatabaseModelProvider<T> {
	long insertRecord(T data);

	List<T> getAllRecords();
}
