/*
 * Opens the edit screen for a POI verification task. allocateUI builds a reader and a writer over
 * the same info object. It packs both with the edit activity's generateBundle and navigates there
 * expecting a result.
 */
package com.baidu.addressugc.tasks.poiverify.listitem;

import com.baidu.addressugc.tasks.poiverify.POIVerifyTaskInfo;
import com.baidu.addressugc.tasks.poiverify.editor.POIVerifyTaskEditActivity;
import com.baidu.addressugc.tasks.poiverify.editor.POIVerifyTaskUserInputWriter;
import com.baidu.addressugc.tasks.poiverify.editor.POIVerifyTaskViewDataReader;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class POIVerifyTaskUIAllocator implements ITaskUIAllocator {

	@Override
	public void allocateUI(ITaskInfo taskInfo, ICanNavigate navigator) {
		// The cast throws ClassCastException for any other info type, so only POIVerifyTaskInfo
		// may be routed here.
		POIVerifyTaskInfo info = (POIVerifyTaskInfo) taskInfo;

		POIVerifyTaskViewDataReader reader = new POIVerifyTaskViewDataReader(info);
		POIVerifyTaskUserInputWriter writer = new POIVerifyTaskUserInputWriter(info);
		// 302 is the request code for the result, the same one StepTaskUIAllocator uses.
		navigator.navigateForResult(POIVerifyTaskEditActivity.class,
				POIVerifyTaskEditActivity.generateBundle(reader, writer), 302);
	}
}
