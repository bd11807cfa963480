/*
 * Accepts UI resources that the host then drives through its lifecycle.
 */
package com.baidu.android.common.ui;

public interface IUIResourceHost {
    void addUIResource(IUIResource resource); 
}
