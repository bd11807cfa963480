/*
 * Allocates UI for task info through a navigator. UI_ACTION_CUSTOM is one past UI_ACTION_EDITOR,
 * making the two action codes 302 and 303.
 */
package com.baidu.android.microtask.ui;

import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;

public interface ITaskUIAllocator {
    int UI_ACTION_EDITOR = 302;
    int UI_ACTION_CUSTOM = UI_ACTION_EDITOR+1;
    
    void allocateUI(ITaskInfo data,ICanNavigate navigator );
}
