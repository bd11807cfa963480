/*
 * Basic table access: insert one model, or read every row.
 */
package com.baidu.android.common.database;

import java.util.List;

public interface IDatabaseModelProvider<T>
{
    long insertRecord(T model);
    List<T> getAllRecords();
}
