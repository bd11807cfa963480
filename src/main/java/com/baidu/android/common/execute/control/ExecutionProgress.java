/*
 * Mutable holder for a progress percentage and status message, created by ExecutionControl for
 * each update.
 */
package com.baidu.android.common.execute.control;

public class ExecutionProgress implements IExecutionProgress {
	private float _percentage;
	public float getPercentage() {
		return _percentage;
	}

	/**
	 * Takes an int, so fractional values can only be set through the constructor.
	 */
	public void setPercentage(int percentage) {
		this._percentage = percentage;
	}

	private String _msg;
	public String getMessage() {
		return _msg;
	}

	public void setMessage(String msg) {
		this._msg = msg;
	}

	public ExecutionProgress(float percentage, String msg) {
		this._percentage = percentage;
		this._msg = msg;
	}
}
