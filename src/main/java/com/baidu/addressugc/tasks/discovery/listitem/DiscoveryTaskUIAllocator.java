/*
 * Opens the discovery task editor for a task. It builds a bundle from a view-data reader and an
 * input writer that both wrap the same task info, then navigates for a result.
 */
package com.baidu.addressugc.tasks.discovery.listitem;

import android.os.Bundle;

import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskEditActivity;
import com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskUserInputWriter;
import com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskViewDataReader;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class DiscoveryTaskUIAllocator implements ITaskUIAllocator {

	@Override
	public void allocateUI(ITaskInfo taskInfo, ICanNavigate navigate) {
		// This is an unchecked cast, so any other ITaskInfo type throws ClassCastException here.
		// The allocator must be used only for discovery tasks.
		DiscoveryTaskInfo discoveryTaskInfo = (DiscoveryTaskInfo)taskInfo;
		Bundle bundle = DiscoveryTaskEditActivity.generateBundle
				(new DiscoveryTaskViewDataReader(discoveryTaskInfo), 
						new DiscoveryTaskUserInputWriter(discoveryTaskInfo));
		// Request code 302 is the same one DownloadTaskUIAllocator uses when it opens its own
		// activity.
		navigate.navigateForResult(DiscoveryTaskEditActivity.class, bundle, 
				302);
	}
}
