/*
 * Opens the download task activity for a result, passing the task info serialized in a bundle.
 */
package com.baidu.addressugc.tasks.download;

import android.os.Bundle;

import com.baidu.addressugc.tasks.download.editor.DownloadTaskActivity;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class DownloadTaskUIAllocator implements ITaskUIAllocator{

	@Override
	public void allocateUI(ITaskInfo taskInfo, ICanNavigate navigate) {
		Bundle bundle = new Bundle();
		// The receiving activity has to read the info under this exact "taskInfo" key. A null
		// taskInfo is stored as-is.
		bundle.putSerializable("taskInfo", taskInfo);
		navigate.navigateForResult(DownloadTaskActivity.class,bundle,302);
	}
}
