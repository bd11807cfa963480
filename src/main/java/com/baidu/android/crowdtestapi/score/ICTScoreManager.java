/*
 * Contract for score queries: the overall total, plus per-scene and per-month totals, each with a
 * drill-down by scene id or by month. CTScoreManager implements it by delegating to the two
 * data-provider interfaces.
 */
package com.baidu.android.crowdtestapi.score;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.crowdtestapi.model.ScoreInfo;
import com.baidu.android.microtask.MonthAndTotalScore;
import com.baidu.android.microtask.SceneAndDetailScore;
import com.baidu.android.microtask.SceneAndTotalScore;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;

import java.util.Date;
import java.util.List;

public interface ICTScoreManager {
	ScoreInfo getTotalScore(IExecutionControl executionControl);
	List<SceneAndTotalScore> getSceneTotalScoreList(IExecutionControl executionControl);
	/**
	 * Returns a single SceneAndDetailScore for the scene, although the name says List.
	 */
	SceneAndDetailScore getSceneDetailScoreList(long sceneId, IExecutionControl executionControl);
	List<MonthAndTotalScore> getMonthTotalScoreList(IExecutionControl executionControl);
	List<ScoreRecordWithTaskScene> getMonthDetailScoreList(Date month,IExecutionControl executionControl);
}
