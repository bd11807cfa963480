/*
 * Award for a lotto code whose type is always SuperLotto. The int constructor passes a fixed
 * label, puts its value in the per-coin slot and sets status 0.
 */
package com.baidu.addressugc.microtaskactivity.superlotto;

import com.baidu.android.microtask.taskaward.CommonTaskAward;

/**
 * 超级抽奖奖品信息
 */
public class SuperLottoTaskAward extends CommonTaskAward {
	
	public static final String NAME = "SuperLotto";
	
	private static final long serialVersionUID = 2943445092482493261L;
	
	public SuperLottoTaskAward(int value) {
		super("乐透码", value, 0, null);
	}
	
	public SuperLottoTaskAward(String value, int perCoin, int status) {
		super(value, perCoin, status, null);
	}

	@Override
	public String getType() {
		return NAME;
	}

}
