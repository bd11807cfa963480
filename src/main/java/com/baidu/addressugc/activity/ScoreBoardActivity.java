/*
 * Shows the signed-in user's ranking screen. onLayoutInit sets up the title bar, the user name, a
 * loading placeholder and an empty RankAdapter. Each onResume calls bindData, which runs an
 * injected async task that shows a loading message while it fetches the first page of rank
 * entries. The background step hands back a callback that the task runs on the UI thread to fill
 * in the summary text and the list. A failed finish state swaps the summary for a failure message.
 */
package com.baidu.addressugc.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.listview.adapter.RankAdapter;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSRankAgent;
import com.baidu.android.crowdtestapi.model.GetRankListResult;

import java.util.List;

public class ScoreBoardActivity extends AbstractAddressUGCActivity {

	/**
	 * Written on the background thread after each successful fetch, holding the user's rank under
	 * the "rank" extra.
	 */
	Intent _resData = null;
	/**
	 * Only page 1 is ever requested, so at most this many entries are asked for.
	 */
	private static final int PAGE_SIZE = 10;

	// UI元素定义
	private ListView _lvRank;
	private TextView _tvUserName;
	private TextView _tvRankAndPassedCount;
	private RankAdapter _adapter;

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		setContentView(R.layout.v3_activity_my_rank);

		// 初始化标题栏
		TitleBarController titleController = new TitleBarController(this);
		Resources res = this.getResources();
		titleController.configBackButton(null,
				res.getDrawable(R.drawable.v3_i_back));
		titleController.setTitle("排行榜");

		_lvRank = (ListView) findViewById(R.id.lv_rank);
		_tvUserName = (TextView) findViewById(R.id.tv_user_name);
		// This requires the current user to be a BdussUserIdentity. Any other identity type
		// throws ClassCastException here.
		_tvUserName.setText(SysFacade.getAuthManager()
				.getCurrentUser().getUserName());
		_tvRankAndPassedCount = (TextView) findViewById(R.id.tv_rank_and_passed_count);
		_tvRankAndPassedCount.setText(SysFacade.getResourceManager().getString(
				R.string.loading));

		_adapter = new RankAdapter(this);
		_lvRank.setAdapter(_adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.bindData();
	}

	/**
	 * Zero is shown as the placeholder "无" instead of a digit: 0 gives "无" and 15 gives "15".
	 */
	private String numberToString(int number) {
		String result = String.valueOf(number);
		if (number == 0) {
			result = "无";
		}
		return result;
	}

	private void bindData() {
		// 通过IEasyAsyncTaskWithUI来执行异步任务，并提供loading界面
		DI.getInstance(IEasyAsyncTaskWithUI.class)
				.setHost(this)
				.setBackgroundRunnable(new IBackgroundRunnable() {

					// 运行后台线程
					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl execControl) throws Exception {
						// 初始化接口类
						final WSRankAgent restAgent = DI
								.getInstance(WSRankAgent.class);

						// execControl is passed through so the async task can control the network
						// call it is running.
						final GetRankListResult result = restAgent.getRankList(
								1, PAGE_SIZE, execControl);

						// With no result, no UI callback is returned, so the list and summary are
						// left unchanged.
						if (result == null)
							return null;

						_resData = new Intent();
						_resData.putExtra("rank", result.getRank());

						// Captured here so the UI-thread callback binds the list from this fetch.
						final List rankList = result.getRankList();

						// 返回回调对象，处理UI更新，自动运行于UI线程
						return new ICallbackRunnable() {
							@Override
							public void runOnUIThread() throws Exception {
								// Ranks above 200 read "200以外" rather than a number. Rank 350
								// gives "200以外", rank 0 gives "无" and rank 42 gives "42"; the
								// passed count goes through numberToString the same way.
								_tvRankAndPassedCount.setText(SysFacade
										.getResourceManager()
										.getString(
												R.string.rank_and_passed_count,
												result.getRank() > 200 ? "200以外"
														: numberToString(result
																.getRank()),
												numberToString(result
														.getPassedCount())));
								// The items are replaced and then the adapter is notified so the
								// ListView redraws with the new entries.
								_adapter.setItems(rankList);
								_adapter.notifyDataSetChanged();
							}
						};
					}
				})
				// 指定异步任务过程中要显示的loading窗口
				.setWorkingMessage(
						SysFacade.getResourceManager().getString(
								R.string.loading))
				.setOnFinishListener(new OnFinishListener() {

					// 在异步任务结束后被触发（成功与否都会被触发）
					@Override
					public void onFinish(int result) {
						// 如果任务运行失败（结果为1），显示错误消息
						if (result == OnFinishListener.FINISH_STATE_FAIL) {
							// Only the fail state changes the text, so on success the summary set
							// by the callback stays.
							_tvRankAndPassedCount.setText(SysFacade
									.getResourceManager().getString(
											R.string.loading_failed));
						}
					}
				}).execute();
	}
}
