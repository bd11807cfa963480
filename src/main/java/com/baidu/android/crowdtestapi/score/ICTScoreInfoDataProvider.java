/*
 * Source of a user's overall score, which CTScoreManager returns from getTotalScore.
 */
package com.baidu.android.crowdtestapi.score;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.crowdtestapi.model.ScoreInfo;

public interface ICTScoreInfoDataProvider {
	ScoreInfo getTotalScore(IExecutionControl executionControl);
}
