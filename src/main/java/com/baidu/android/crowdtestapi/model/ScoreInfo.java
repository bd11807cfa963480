/*
 * Serializable pair of two integer scores, _mtScore and _ctScore, set together by the constructor
 * and changeable one at a time through setters.
 */
package com.baidu.android.crowdtestapi.model;

import java.io.Serializable;

public class ScoreInfo implements Serializable
{
	private int _mtScore;
	private int _ctScore;

	/**
	 * A fixed serialVersionUID of 1L keeps serialized instances loadable as long as it is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int getMtScore()
	{
		return _mtScore;
	}

	public void setMtScore(int mtScore)
	{
		this._mtScore = mtScore;
	}

	public int getCtScore()
	{
		return _ctScore;
	}

	public void setCtScore(int ctScore)
	{
		this._ctScore = ctScore;
	}

	public ScoreInfo(int mtScore, int ctScore)
	{
		super();
		this._mtScore = mtScore;
		this._ctScore = ctScore;
	}

}
