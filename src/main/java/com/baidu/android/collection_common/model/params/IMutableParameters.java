/*
 * Adds string and int writes to the read-only parameter contract.
 */
package com.baidu.android.collection_common.model.params;

public interface IMutableParameters extends IParameters {
    void putString(String key, String value);
    void putInt(String key, int value);
}
