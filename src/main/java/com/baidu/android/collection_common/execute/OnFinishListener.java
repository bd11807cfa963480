package com.baidu.android.collection_common.execute;

/**
 * Event handler when the process finishes.
 */
public interface OnFinishListener {
	/**
	 * Success is 0, fail 1 and cancel 2; the default handlers report aborts as FAIL, never as
	 * CANCEL.
	 */
	static final int FINISH_STATE_SUCCESS = 0;
	static final int FINISH_STATE_FAIL = FINISH_STATE_SUCCESS + 1;
	static final int FINISH_STATE_CANCEL = FINISH_STATE_FAIL + 1;

	/**
	 * Event handler when the process finishes.
	 * @param state The state of the processing result, one of {@link #FINISH_STATE_SUCCESS}, {@link #FINISH_STATE_FAIL} and {@link #FINISH_STATE_CANCEL}
	 */
	public void onFinish(int state);
}
