/*
 * Exposes an object's database id as a long.
 */
package com.baidu.android.collection_common.model;

public interface IHaveDatabaseID {
	long getDatabaseId();
}
