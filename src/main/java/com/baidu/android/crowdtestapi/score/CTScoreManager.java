/*
 * Answers score queries by forwarding each call unchanged to one of two injected data providers.
 * The overall total comes from ICTScoreInfoDataProvider. The scene and month breakdowns come from
 * IMTScoreInfoDataProvider. Each method passes its IExecutionControl straight through, so
 * cancellation and timeouts depend on the provider.
 */
package com.baidu.android.crowdtestapi.score;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.baidu.android.crowdtestapi.model.ScoreInfo;
import com.baidu.android.microtask.MonthAndTotalScore;
import com.baidu.android.microtask.SceneAndDetailScore;
import com.baidu.android.microtask.SceneAndTotalScore;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;
import com.google.inject.Inject;

import java.util.Date;
import java.util.List;

public class CTScoreManager implements ICTScoreManager{

	/**
	 * Supplies only the overall ScoreInfo total.
	 */
	private ICTScoreInfoDataProvider _giftInfoDataProvider;
	private ICTEnvironmentConfig _config;
	private IMTScoreInfoDataProvider _mtScoreInfoDataProvider;
	
	@Inject
	public CTScoreManager(ICTScoreInfoDataProvider giftInfoDataProvider, ICTEnvironmentConfig config, IMTScoreInfoDataProvider mtScoreInfoDataProvider)
	{
		_giftInfoDataProvider = giftInfoDataProvider;
		_config = config;
		_mtScoreInfoDataProvider = mtScoreInfoDataProvider;
	}
	
	
	@Override
	public ScoreInfo getTotalScore(IExecutionControl executionControl) {
		return _giftInfoDataProvider.getTotalScore(executionControl);
	}


	@Override
	public List<SceneAndTotalScore> getSceneTotalScoreList(
			IExecutionControl executionControl) { 
		return _mtScoreInfoDataProvider.getSceneTotalScoreList(executionControl);
	}


	@Override
	public SceneAndDetailScore getSceneDetailScoreList(long sceneId, IExecutionControl executionControl){
		// getSceneDetailScoreList maps to the provider's getSceneScoreDetail and returns one
		// SceneAndDetailScore, not a list.
		return _mtScoreInfoDataProvider.getSceneScoreDetail(sceneId, executionControl);
	}


	@Override
	public List<MonthAndTotalScore> getMonthTotalScoreList(IExecutionControl executionControl) {
		return _mtScoreInfoDataProvider.getMonthTotalScoreList(executionControl);
	}


	@Override
	public List<ScoreRecordWithTaskScene> getMonthDetailScoreList(
			Date month,IExecutionControl executionControl) {
		// The month is passed as a Date, and the provider decides how to narrow it to a month.
		return _mtScoreInfoDataProvider.getMonthScoreDetail(month, executionControl);
	}

}
