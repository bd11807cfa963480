/*
 * Holds the result of logging an action as an immediate score and a message, exposed through
 * IActionLogResult, with both values set by the constructor and changeable through setters.
 */
package com.baidu.android.crowdtestapi.model;

import com.baidu.android.collection_common.statistics.IActionLogResult;

public class ActionLogResult implements IActionLogResult
{

	public int getImmediateScore()
	{
		return _immediateScore;
	}

	public void setImmediateScore(int immediateScore)
	{
		this._immediateScore = immediateScore;
	}

	public String getMessage()
	{
		return _message;
	}

	public void setMessage(String message)
	{
		this._message = message;
	}

	private int _immediateScore;
	private String _message;

	/**
	 * The constructor does no checks, so a null message or a negative score is stored as given.
	 */
	public ActionLogResult(int score, String msg)
	{
		_immediateScore = score;
		_message = msg;
	}
}
