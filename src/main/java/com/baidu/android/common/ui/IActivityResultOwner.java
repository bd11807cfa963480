/*
 * Lets a result parser be registered against a request code.
 */
package com.baidu.android.common.ui;

public interface IActivityResultOwner {
    void setParser(int code, IActivityResultParser parser);
}
