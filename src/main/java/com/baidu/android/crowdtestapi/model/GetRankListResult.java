/*
 * Holds a ranking list along with a passed count and a rank. The list starts as an empty Vector,
 * so getRankList is non-null until setRankList is given null.
 */
package com.baidu.android.crowdtestapi.model;

import java.util.List;
import java.util.Vector;

public class GetRankListResult
{
	/**
	 * A Vector synchronizes each single call, but not sequences of calls.
	 */
	private List<RankInfo> _rankList = new Vector<RankInfo>();
	private int _passCount;
	private int _rank;

	public List<RankInfo> getRankList()
	{
		return _rankList;
	}

	public void setRankList(List<RankInfo> rankList)
	{
		this._rankList = rankList;
	}

	public int getPassedCount()
	{
		return _passCount;
	}

	public void setPassedCount(int passCount)
	{
		this._passCount = passCount;
	}

	public int getRank()
	{
		return _rank;
	}

	public void setRank(int rank)
	{
		this._rank = rank;
	}

}
