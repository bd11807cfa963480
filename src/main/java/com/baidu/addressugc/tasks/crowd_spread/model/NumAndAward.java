/*
 * Pairs a count with the ITaskAward tied to it. CrowdSpreadInfo uses it for level awards and for
 * yesterday's results.
 */
package com.baidu.addressugc.tasks.crowd_spread.model;

import com.baidu.android.microtask.taskaward.ITaskAward;

public class NumAndAward {
	private int _num;
	private ITaskAward _award;
	
	public int getNum() {
		return _num;
	}
	public void setNum(int num) {
		this._num = num;
	}
	public ITaskAward getAward() {
		return _award;
	}
	public void setAward(ITaskAward award) {
		this._award = award;
	}
	
}
