package com.baidu.android.common.model.csv;

/**
 * <p/>
 * Description : Compose objects into CSV formatted string array
 */
public interface ICSVObjectComposer<T> {
    String[] getColumns();

    /**
     * Returns one row's values in the same order as getColumns().
     */
    String[] getFields(T model);
}
