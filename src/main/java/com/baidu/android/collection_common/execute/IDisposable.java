/*
 * Declares a single dispose method taking no arguments and returning nothing.
 */
package com.baidu.android.collection_common.execute;

public interface IDisposable {

    void dispose();
}
