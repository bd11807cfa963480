/*
 * Source of the per-scene and per-month score breakdowns that CTScoreManager forwards to. Each
 * totals list has a matching detail call, keyed by scene id or by a Date naming the month.
 */
package com.baidu.android.crowdtestapi.score;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.microtask.MonthAndTotalScore;
import com.baidu.android.microtask.SceneAndDetailScore;
import com.baidu.android.microtask.SceneAndTotalScore;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;

import java.util.Date;
import java.util.List;

public interface IMTScoreInfoDataProvider {
	List<SceneAndTotalScore> getSceneTotalScoreList(IExecutionControl executionControl);
	/**
	 * Called by CTScoreManager.getSceneDetailScoreList.
	 */
	SceneAndDetailScore getSceneScoreDetail(long sceneId, IExecutionControl executionControl);
	List<MonthAndTotalScore> getMonthTotalScoreList(IExecutionControl executionControl);
	List<ScoreRecordWithTaskScene> getMonthScoreDetail(Date month, IExecutionControl executionControl);
}
