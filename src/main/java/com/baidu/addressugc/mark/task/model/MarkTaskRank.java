package com.baidu.addressugc.mark.task.model;

/**
 * One row of a mark task's ranking: rank, user name and pages done.
 */
public class MarkTaskRank implements IMarkTaskRank {

	private static final long serialVersionUID = 1L;

	private int _rank;
	private String _userName;
	private int _pageCount;

	@Override
	public int getRank() {
		return _rank;
	}

	@Override
	public void setRank(int rank) {
		_rank = rank;
	}

	@Override
	public String getUserName() {
		return _userName;
	}

	@Override
	public void setUserName(String userName) {
		_userName = userName;
	}

	@Override
	public int getPageCount() {
		return _pageCount;
	}

	@Override
	public void setPageCount(int pageCount) {
		_pageCount = pageCount;
	}
}
