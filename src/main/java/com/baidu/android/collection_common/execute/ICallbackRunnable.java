/*
 * A step run on the UI thread after background work completes; it may throw.
 */
package com.baidu.android.collection_common.execute;

public interface ICallbackRunnable {
	public void runOnUIThread() throws Exception;
}
