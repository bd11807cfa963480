/*
 * Extra initialization hooks, each given the saved state bundle, plus a way to queue work to run
 * after initialization.
 */
package com.baidu.android.common.ui;

import android.os.Bundle;

public interface IHaveExtendedLifeCycle {
    void onLayoutInit(Bundle savedInstanceState);
    void onLoadInstanceState(Bundle savedInstanceState);
    void onPostInit(Bundle savedInstanceState);
    
    void registerToRunAfterInitiation(Runnable runnable);
}
