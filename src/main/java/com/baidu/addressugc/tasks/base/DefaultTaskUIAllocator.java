/*
 * Fallback for task info that has no dedicated UI. It ignores both arguments and shows a fixed
 * toast asking the user to upgrade the client.
 */
package com.baidu.addressugc.tasks.base;

import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class DefaultTaskUIAllocator implements ITaskUIAllocator {

    @Override
    public void allocateUI(ITaskInfo task, ICanNavigate owner) {
        SysFacade.showToast("您的客户端暂不支持该任务，请升级至最新版本");
    }
}
