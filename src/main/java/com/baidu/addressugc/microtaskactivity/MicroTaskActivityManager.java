/*
 * Exposes the micro-task activity operations to screens, passing each fetch or submission straight
 * to a `MicroTaskActivityAgent` that is looked up through `DI` on every call. Two per-account
 * completion flags are kept in the config manager: each flag stores the id of the user who
 * completed it, and reading it compares that id with the current user. An event port carries
 * recruit-task completions as category strings. `getRecruitTaskActivityPackage` must run first: it
 * registers the listener that turns a later `notifyRecruitTaskCompletion` call into a
 * `submitRecruitTask` for the task whose category matches.
 */
package com.baidu.addressugc.microtaskactivity;

import android.text.TextUtils;

import com.baidu.addressugc.microtaskactivity.continuous.ContinuousActivityPackage;
import com.baidu.addressugc.microtaskactivity.dailylotery.DailyLoteryResult;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivityPackage;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.superlotto.SuperLottoInfo;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 微任务活动业务管理类
 */
public class MicroTaskActivityManager {
	/**
	 * Config key whose stored value is the user id of the account that completed the share-bind
	 * recruit tasks, not a boolean.
	 */
	private static final String SHARE_BIND_RECRUIT_TASK_COMPLETE_KEY = "Share_Bind_Recruit_Task_Completed";
	/**
	 * Config key for the recruit-task flag, stored in the same way as the share-bind key, with the
	 * user id as the value.
	 */
	private static final String RECRUIT_TASK_COMPLETE_KEY = "Recruit_Task_Completed";

	/**
	 * Completion events carry a task category string, which the listener compares with each task's
	 * category.
	 */
	private IEventPort<GenericEventObject<String>> _eventRecruitTaskCompleted = new EventPort<GenericEventObject<String>>();
	/**
	 * This manager registers at most one listener, which is replaced whenever a recruit package is
	 * fetched successfully.
	 */
	private IEventListener<GenericEventObject<String>> _onRecruitTaskCompletedEventListener = null;

	/**
	 * 连续登陆活动
	 * 
	 * @param control
	 * @return
	 */
	public ContinuousActivityPackage getLoginActivityPackage(IExecutionControl control){
		// The agent is fetched from `DI` on each call, so this class keeps no reference or cache
		// of its own.
		return DI.getInstance(MicroTaskActivityAgent.class).getLoginActivityPackage(control);
	}
	
	/**
	 * 签到抽奖活动
	 * 
	 * @param control
	 * @return
	 */
	public ContinuousActivityPackage getLoteryActivityPackage(IExecutionControl control){
		return DI.getInstance(MicroTaskActivityAgent.class).getLoteryActivityPackage(control);
	}
	
	/**
	 * 提交连续登陆活动奖励
	 * 
	 * @param award_id
	 * @param ts
	 * @param control
	 */
	public void applyLoginActivity(final int award_id, long ts, IExecutionControl control){
		DI.getInstance(MicroTaskActivityAgent.class).submitLoginApply(award_id, ts, control);
	}
	

	/**
	 * 提交签到抽奖活动奖励
	 * 
	 * @param award_id
	 * @param ts
	 * @param control
	 */
	public DailyLoteryResult applyLoteryActivity(final int award_id, long ts, IExecutionControl control){
		return DI.getInstance(MicroTaskActivityAgent.class).submitLoteryApply(award_id, ts, control);
	}
	
	/**
	 * 获取超级大奖活动信息
	 * 
	 * @param control
	 * @return
	 */
	public SuperLottoInfo getLottoInfo(IExecutionControl control){
		return DI.getInstance(MicroTaskActivityAgent.class).getLottoInfo(control);
	}
	
	/**
	 * 获取当前系统上线的活动项目
	 * 
	 * @param offset 起始位置
	 * @param limit 数量限制
	 * @param control
	 * @return 当前系统上线的活动项目列表
	 */
	public List<IMicroTaskActivityInfo> getActivityList(int offset, int limit, IExecutionControl control){
		LogHelper.log(this, "offset:"+offset);
		// Any offset past the first page returns an empty list without calling the agent, so only
		// the first page is ever loaded. For example, offset 20 gives an empty list, which ends a
		// pager's loading.
		if (offset > 0){
			return new ArrayList<IMicroTaskActivityInfo>(0);
		}
		return DI.getInstance(MicroTaskActivityAgent.class).getActivityList(offset, limit, control);
	}
	

	/**
	 * 判断分享绑定微任务是否已完成
	 * 
	 * @return
	 */
	public boolean isShareBindRecruitTasksCompleted() {
		// When logged out this returns false before reading config, so a flag stored for an
		// earlier session never counts.
		if (!SysFacade.getAuthManager().isLogin()) {
			return false;
		}

		// This is true only when the stored id equals the current user's id, so a flag marked
		// under another account reads false. This requires the current user to be a
		// BdussUserIdentity.
		return SysFacade.getAuthManager()
				.getCurrentUser()
				.getUserId()
				.equals(SysFacade.getConfigManager().getValue(
						SHARE_BIND_RECRUIT_TASK_COMPLETE_KEY));
	}

	/**
	 * 标记分享绑定微任务已完成
	 */
	public void markShareBindRecruitTasksCompleted() {
		if (!SysFacade.getAuthManager().isLogin()) {
			return;
		}

		// Saving the user id rather than true is what makes the flag read false for any other
		// account.
		SysFacade.getConfigManager().setValue(
				SHARE_BIND_RECRUIT_TASK_COMPLETE_KEY,
				SysFacade.getAuthManager().getCurrentUser()
						.getUserId());
		// Without commit the value set above may not be persisted.
		SysFacade.getConfigManager().commit();
	}
	
	/**
	 * 判断微任务领取是否已完成
	 * 
	 * @return
	 */
	public boolean isRecruitTasksCompleted() {
		if (!SysFacade.getAuthManager().isLogin()) {
			return false;
		}

		// Same user-id comparison as the share-bind check. A missing config value makes `equals`
		// return false.
		return SysFacade.getAuthManager()
				.getCurrentUser()
				.getUserId()
				.equals(SysFacade.getConfigManager().getValue(
						RECRUIT_TASK_COMPLETE_KEY));
	}

	/**
	 * 标记微任务领取已完成
	 */
	public void markRecruitTasksCompleted() {
		if (!SysFacade.getAuthManager().isLogin()) {
			return;
		}

		SysFacade.getConfigManager().setValue(
				RECRUIT_TASK_COMPLETE_KEY,
				SysFacade.getAuthManager().getCurrentUser()
						.getUserId());
		SysFacade.getConfigManager().commit();
	}

	/**
	 * Listeners subscribe here to learn which category finished. The manager's own listener is
	 * added by `getRecruitTaskActivityPackage`.
	 */
	public IEventSource<GenericEventObject<String>> onRecruitTaskCompleted() {
		return _eventRecruitTaskCompleted.getEventSource();
	}

	/**
	 * The event only causes a submission if a package has been fetched since this manager was
	 * created.
	 */
	public void notifyRecruitTaskCompletion(String category) {
		_eventRecruitTaskCompleted.fireEvent(new GenericEventObject<String>(
				this, category));
	}

	/**
	 * 获取微任务领取包信息
	 * 
	 * @param control
	 * @return
	 */
	public RecruitTaskActivityPackage getRecruitTaskActivityPackage(final IExecutionControl control)  {
		final RecruitTaskActivityPackage pkg = DI
				.getInstance(MicroTaskActivityAgent.class)
				.getRecruitTaskActivityPackage(control);

		// A null package leaves any earlier listener, and the task list it captured, in place.
		if (pkg != null) {
			// The old listener is removed first, so a completion is not submitted once for each
			// fetch.
			if (_onRecruitTaskCompletedEventListener != null) {
				onRecruitTaskCompleted().removeEventListener(
						_onRecruitTaskCompletedEventListener);
			}

			_onRecruitTaskCompletedEventListener = new IEventListener<GenericEventObject<String>>() {
				@Override
				public void processEvent(GenericEventObject<String> event) {
					// The listener closes over this fetch's package, so matching always uses the
					// most recently fetched task list.
					for (IRecruitTaskData recruitTaskData : pkg.getTaskList()) {
						// `TextUtils.equals` treats two nulls as equal and does not throw when one
						// side is null.
						if (!TextUtils.equals(recruitTaskData.getCategory(), event.getItem())) {
							continue;
						}

						// This is sent with a null execution control, on whatever thread fired the
						// event.
						MicroTaskActivityManager.this.submitRecruitTask(
								recruitTaskData.getServerId(),
								null);
						// Only the first task with a matching category is submitted.
						break;
					}
				}
			};

			onRecruitTaskCompleted().addEventListener(
					_onRecruitTaskCompletedEventListener);
		}

		return pkg;
	}

	/**
	 * 领取微任务奖励
	 * 
	 * @param awardId
	 */
	public void drawRecruitTaskAward(long awardId, IExecutionControl control) {
		// The same agent call handles both actions; the action string "drawAward" here versus
		// "submitTask" below selects the operation, stamped with the current time.
		DI.getInstance(MicroTaskActivityAgent.class).applyRecruitTaskActivity(awardId,
				"drawAward", System.currentTimeMillis(), control);
	}

	/**
	 * 提交微任务
	 * 
	 * @param awardId
	 */
	public void submitRecruitTask(long awardId, IExecutionControl control) {
		DI.getInstance(MicroTaskActivityAgent.class).applyRecruitTaskActivity(awardId,
				"submitTask", System.currentTimeMillis(), control);
	}
}
