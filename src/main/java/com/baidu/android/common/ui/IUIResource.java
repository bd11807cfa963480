/*
 * A component driven through its host's lifecycle: bound to a host, then created, started,
 * resumed, paused, stopped and destroyed, with optional state saving.
 */
package com.baidu.android.common.ui;

import android.os.Bundle;

public interface IUIResource {
    void bind(IUIResourceHost host);
    void create(Bundle savedInstanceState);
    
    void start();
    void resume();
    
    void pause();
    void stop();
    void destroy();

    boolean needSaveInstanceState();
    void saveInstanceState(Bundle savedInstanceState);
    void restoreInstanceState(Bundle savedInstanceState);
}
