/*
 * Opens the history detail activity for a task that involved an app download, passing the task
 * serialized in a bundle.
 */
package com.baidu.addressugc.tasks.download;

import android.os.Bundle;

import com.baidu.addressugc.tasks.download.editor.TaskWithAppDownloadHistoryActivity;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.IHistoryTaskUIAllocator;

public class HistoryTaskUIAllocatorWithAppDownload implements IHistoryTaskUIAllocator {
	@Override
	public void allocateUI(ITask<?> historyTaskItem, ICanNavigate navigate) {
		// A null task triggers no navigation at all.
		if (historyTaskItem != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("historyTaskItem", historyTaskItem);
			// This uses navigateTo, not navigateForResult, so no result comes back from the
			// history screen.
			navigate.navigateTo(TaskWithAppDownloadHistoryActivity.class, bundle);
		}
	}
}
