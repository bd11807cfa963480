/*
 * Declares a callback with a single execute method that takes no arguments and returns nothing.
 */
package com.baidu.android.collection.ui;

public interface IUIResourceCallback {
    void execute();
}
