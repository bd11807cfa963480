/*
 * Mutable entry in a ranking list holding a rank, a user name and a passed count. It has no
 * explicit constructor, so the ints start at 0 and the name at null until set.
 */
package com.baidu.android.crowdtestapi.model;

public class RankInfo
{
	private int _rank;
	private String _userName;
	private int _passedCount;

	public int getRank()
	{
		return _rank;
	}

	public void setRank(int rank)
	{
		this._rank = rank;
	}

	public String getUserName()
	{
		return _userName;
	}

	public void setUserName(String userName)
	{
		this._userName = userName;
	}

	public int getPassedCount()
	{
		return _passedCount;
	}

	public void setPassedCount(int passedCount)
	{
		this._passedCount = passedCount;
	}

}
