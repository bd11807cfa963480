/*
 * Opens the vote screen for a task and waits for a result with request code 302.
 */
package com.baidu.addressugc.tasks.vote;

import android.os.Bundle;

import com.baidu.addressugc.tasks.vote.activity.VoteActivity;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

/**
 * 投票分享任务的UI分配器
 */
public class VoteTaskUIAllocator implements ITaskUIAllocator{

    @Override
    public void allocateUI(ITaskInfo taskInfo, ICanNavigate canNavigate) {
        Bundle bundle = new Bundle();
        // The key "taskInfo" must match the key VoteActivity reads in onLayoutInit, or the screen
        // gets a null task.
        bundle.putSerializable("taskInfo", taskInfo);
        canNavigate.navigateForResult(VoteActivity.class, bundle, 302);
    }

}
