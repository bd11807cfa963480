/*
 * Mutable summary of recent activity: a news flag, a recent passed-task count and a recent score,
 * all starting at false or 0 until their setters are called.
 */
package com.baidu.android.crowdtestapi.model;

public class RecentUserMTInfo
{
	private boolean _hasNews;
	private int _recentPassedTaskNum;
	private int _recentScore;

	/**
	 * This getter is named hasNews rather than following the isX pattern.
	 */
	public boolean hasNews()
	{
		return _hasNews;
	}

	public void setHasNews(boolean hasNews)
	{
		this._hasNews = hasNews;
	}

	public int getRecentPassedTaskNum()
	{
		return _recentPassedTaskNum;
	}

	public void setRecentPassedTaskNum(int recentPassedTaskNum)
	{
		this._recentPassedTaskNum = recentPassedTaskNum;
	}

	public int getRecentScore()
	{
		return _recentScore;
	}

	public void setRecentScore(int recentScore)
	{
		this._recentScore = recentScore;
	}

}
