package com.baidu.addressugc.test;

import com.baidu.android.microtask.taskaward.CTScoreTaskAward;
import com.baidu.android.microtask.taskaward.ITaskAward;

/**
 * Awards for the tests' task fixtures.
 */
public class MockTaskAwardManager {

	public static ITaskAward getDefaultAward() {
		return new CTScoreTaskAward(10);
	}
}
