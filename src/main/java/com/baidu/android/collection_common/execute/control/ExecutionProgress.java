/*
 * Value object holding one progress update. ExecutionControl creates one for each progress event,
 * filling it with the summed portions of the control and its split controls plus the description.
 */
package com.baidu.android.collection_common.execute.control;

public class ExecutionProgress implements IExecutionProgress {
	private float _percentage = 0;
	private String _msg = null;

	@Override
	public float getPercentage() {
		return _percentage;
	}

	/**
	 * Takes an int, so fractional percentages can only be given through the constructor.
	 */
	public void setPercentage(int percentage) {
		_percentage = percentage;
	}

	@Override
	public String getMessage() {
		return _msg;
	}

	public void setMessage(String msg) {
		_msg = msg;
	}

	public ExecutionProgress(final float percentage, final String msg) {
			_percentage = percentage;
			_msg = msg;
	}
}
