/*
 * Holds one page of sample items together with a total count. The item list starts empty and is
 * returned by reference for callers to fill. The count comes from the constructor and can be
 * replaced later.
 */
package com.baidu.android.crowdtestapi.model;

import com.baidu.android.microtask.ISampleList;

import java.util.ArrayList;
import java.util.List;

public class SampleList<T> implements ISampleList<T> {

	private List<T> _sampleItems;
	private int _totalCount;

	public SampleList(int totalCount) {
		_sampleItems = new ArrayList<T>();
		_totalCount = 0;

		_totalCount = totalCount;
	}

	@Override
	public List<T> getSampleItems() {
		return _sampleItems;
	}

	@Override
	public int getTotalCount() {
		return _totalCount;
	}

	@Override
	public void setTotalCount(int totalCount) {
		_totalCount = totalCount;
	}

}
