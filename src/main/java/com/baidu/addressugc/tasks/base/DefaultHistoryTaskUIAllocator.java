/*
 * Opens GalleryPhotosAndRemarkViewActivity for a history task. The bundle holds a reader built
 * from the task info's class and the task's server id.
 */
package com.baidu.addressugc.tasks.base;

import com.baidu.addressugc.activity.editor.GalleryPhotosAndRemarkViewActivity;
import com.baidu.addressugc.activity.editor.bizlogic.HistoryTaskViewDataReader;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.IHistoryTaskUIAllocator;

public class DefaultHistoryTaskUIAllocator implements IHistoryTaskUIAllocator {

    @Override
    public void allocateUI(ITask<?> task, ICanNavigate owner) {
        // A null task does nothing. Otherwise getInfo() must be non-null, because its class is
        // read.
        if (task != null) {
            owner.navigateTo(GalleryPhotosAndRemarkViewActivity.class, 
                    GalleryPhotosAndRemarkViewActivity.generateBundle(
                    new HistoryTaskViewDataReader(
                    task.getInfo().getClass(), task.getServerId())));
        }

    }

}
