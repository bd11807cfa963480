/*
 * Storage contract for T: add or replace an item, remove it, list all items, plus an init hook.
 */
package com.baidu.android.collection_common.dataaccess;

import java.util.List;

public interface IPersistentManager<T> {
	void insertOrUpdate(T data);

	void delete(T data);

	List<T> getAll();

	void init();
}
