package com.baidu.android.common.execute;

/**
 * Listener to be invoked on task finish.
 * 
 */
public interface OnFinishListener
{
	/**
	 * Values passed to onFinish. EasyAsyncTask reports them from its UI-thread callbacks.
	 */
	public static final int FINISH_STATE_SUCCESS = 0;
	public static final int FINISH_STATE_FAIL = 1;
	public static final int FINISH_STATE_CANCEL = 2;
	
	/**
	 * Called with exactly one of the FINISH_STATE values.
	 */
	public abstract void onFinish(int finishState);

}
