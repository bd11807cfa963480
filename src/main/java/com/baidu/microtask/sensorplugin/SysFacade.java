/*
 * Extends the shared SysFacade with getTaskManager, which fetches a StandardTaskManager from the
 * DI container and returns it as ITaskManager.
 */
package com.baidu.microtask.sensorplugin;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.managers.ITaskManager;
import com.baidu.android.microtask.managers.StandardTaskManager;

public class SysFacade extends com.baidu.android.collection_common.SysFacade{
    public static ITaskManager getTaskManager() {
        return DI.getInstance(StandardTaskManager.class);

    }

}
