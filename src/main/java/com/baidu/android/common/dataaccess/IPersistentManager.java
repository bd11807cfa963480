/*
 * Contract for a store of models of type T: initialise, list all, insert or update, and delete.
 */
package com.baidu.android.common.dataaccess;

import java.util.List;

public interface IPersistentManager<T>
{
    void init();
    List<T> getAll();
    void insertOrUpdate(T model);
    void delete(T model);
}
