/*
 * Holds a boolean heartbeat result and the per-task hang-up responses that came with it, both
 * fixed at construction.
 */
package com.baidu.android.crowdtestapi.model;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatResponse
{
	private boolean _result;
	private List<HangUpTaskResponse> _hangUpTaskResponses;

	public HeartBeatResponse(boolean result, List<HangUpTaskResponse> hangUpTaskResponses)
	{
		super();
		this._result = result;
		this._hangUpTaskResponses = hangUpTaskResponses;
	}

	public boolean isResult()
	{
		return _result;
	}

	public List<HangUpTaskResponse> getHangUpTaskResponses()
	{
		// With a null list, each call returns a new empty ArrayList, so anything added to it is
		// lost and is not stored in this response.
		if (_hangUpTaskResponses == null)
		{
			return new ArrayList<HangUpTaskResponse>();
		}
		return _hangUpTaskResponses;
	}
	
	
}
