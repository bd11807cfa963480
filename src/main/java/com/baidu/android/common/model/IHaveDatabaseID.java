/*
 * Exposes an object's local database identifier as a long.
 */
package com.baidu.android.common.model;

public interface IHaveDatabaseID {
	long getDatabaseId();
}
