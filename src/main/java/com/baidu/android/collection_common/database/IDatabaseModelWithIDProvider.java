/*
 * Extends the basic store with ordering, lookup, existence checks, deletion and updates keyed by
 * the id each model exposes through IHaveDatabaseID.
 */
package com.baidu.android.collection_common.database;

import com.baidu.android.collection_common.model.IHaveDatabaseID;

import java.util.List;

public interface IDatabaseModelWithIDProvider<T extends IHaveDatabaseID>
		extends IDatabaseModelProvider<T> {
	List<T> getAllRecordsOrderById(boolean asc);

	long getMaxId();

	boolean isRecordExisting(long id);

	T getRecordById(long id);

	/**
	 * The int results of delete and update are counts of affected rows.
	 */
	int deleteRecord(long id);

	int updateRecord(T data);
}
