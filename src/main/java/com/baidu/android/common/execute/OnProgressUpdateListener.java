/*
 * Callback interface receiving one IExecutionProgress update per call.
 */
package com.baidu.android.common.execute;

import com.baidu.android.common.execute.control.IExecutionProgress;

public interface OnProgressUpdateListener {
	public void onProgressUpdate(IExecutionProgress progress);
}
