/*
 * Callback that IEasyAsyncTaskWithUI.setOnProgressUpdateListener accepts to receive progress
 * snapshots.
 */
package com.baidu.android.collection_common.execute;

import com.baidu.android.collection_common.execute.control.IExecutionProgress;

public interface OnProgressUpdateListener {
	void onProgressUpdate(IExecutionProgress progress);
}
