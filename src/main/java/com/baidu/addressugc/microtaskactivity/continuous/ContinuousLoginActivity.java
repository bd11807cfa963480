/*
 * A screen for the consecutive-login reward that shows five award slots, each made of a title,
 * body, status text and claim button. On layout init it looks up the views and loads the activity
 * package in the background through `MicroTaskActivityManager`; `updateViews` then sets each slot
 * from its item's status, or shows a load-failed or activity-over panel. Tapping a claim button
 * submits that slot's index as the award id, marks the slot claimed and offers a share dialog. The
 * refresh button reloads the package, and the do-task button opens the editor for a fixed
 * discovery task and closes this screen.
 */
package com.baidu.addressugc.microtaskactivity.continuous;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.editor.bizlogic.IUserInputWriter;
import com.baidu.addressugc.activity.editor.bizlogic.IViewDataReader;
import com.baidu.addressugc.activity.editor.viewmodel.IUserInputSetPRCLGp;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetOHMGiPiRiAi;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.dataaccess.agent.model.ContinuousActivityItem;
import com.baidu.addressugc.microtaskactivity.MicroTaskActivityManager;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskEditActivity;
import com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskUserInputWriter;
import com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskViewDataReader;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.util.MicroTaskActivityExceptionHandler;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.share.DefaultShareListener;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 连续登录奖励
 */
public class ContinuousLoginActivity extends AbstractAddressUGCActivity{
	/**
	 * Fixed task id passed to `getTaskInfo` when the user chooses to do a task.
	 */
	private static final int DISCOVERY_TASK_INFO_ID = 1;		// 探索任务信息ID
	
	// 连续登陆奖励信息包
	private ContinuousActivityPackage _activityPackage;
	
	private TextView _tvLoadingFail;
	private TextView _tvActivityOver;
	private Button _btnDoTask;
	private ScrollView _svActivities;

	// 五个奖励项的控件放在一起管理
	private List<TextView> _tvStatuses;
	/**
	 * The four id arrays are in slot order. Position i in each array, and in the list built from
	 * it, belongs to award slot i, so one index addresses a whole slot.
	 */
	private int[] _tvStatusIds = new int[]{
			R.id.tv_status_0,
			R.id.tv_status_1,
			R.id.tv_status_2,
			R.id.tv_status_3,
			R.id.tv_status_4
	};
	
	private List<TextView> _tvTitles;
	private int[] _tvTitleIds = new int[]{
			R.id.tv_title_0,
			R.id.tv_title_1,
			R.id.tv_title_2,
			R.id.tv_title_3,
			R.id.tv_title_4
	};
	
	private List<TextView> _tvBodies;
	private int[] _tvBodyIds = new int[]{
			R.id.tv_body_0,
			R.id.tv_body_1,
			R.id.tv_body_2,
			R.id.tv_body_3,
			R.id.tv_body_4
	};
	
	private List<Button> _btnGetAwards;
	/**
	 * The position of a button id in this array is sent as the `award_id` when claiming. For
	 * example, `btn_get_award_2` claims award 2.
	 */
	private int[] _btnGetAwardIds = new int[]{
			R.id.btn_get_award_0,
			R.id.btn_get_award_1,
			R.id.btn_get_award_2,
			R.id.btn_get_award_3,
			R.id.btn_get_award_4,
	};
	
	/**
	 * Load results accepted by `updateViews`. Any other value changes nothing.
	 */
	private final int UPDATE_SUCCESS = 0;
	private final int UPDATE_FAIL = 1;
	private final int UPDATE_ACTIVITY_OVER = 2;

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		
		setContentView(R.layout.v2_activity_continuous_login);
		
        TitleBarController titleBarController = new TitleBarController(this);
        titleBarController.configBackButton(null,  getResources().getDrawable(R.drawable.v2_i_back));
        titleBarController.setTitle("连续登陆奖励");
        // Refresh reruns the whole background load and re-renders every slot.
        titleBarController.configRightButton(null, getResources().getDrawable(R.drawable.v2_btn_refresh), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setUpActivityViews();
			}
		});
        
        _tvLoadingFail = (TextView)findViewById(R.id.tv_loading_fail);
        _tvActivityOver = (TextView)findViewById(R.id.tv_activity_over);
        _svActivities = (ScrollView)findViewById(R.id.sv_activities);
        _btnDoTask = (Button)findViewById(R.id.btn_do_task);
        _btnDoTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTask();
			}
		});

        // The slot lists must be filled before loading, because `updateViews` indexes into them
        // when the load finishes.
        initActivityViews();
        
        setUpActivityViews();
	}
	
	private void initActivityViews(){
        _tvStatuses = new ArrayList<TextView>(_tvStatusIds.length);
        for (int id : _tvStatusIds) {
        	_tvStatuses.add((TextView) findViewById(id));
		}

        _tvTitles = new ArrayList<TextView>(_tvTitleIds.length);
        for (int id : _tvTitleIds) {
        	_tvTitles.add((TextView) findViewById(id));
		}
        
        _tvBodies = new ArrayList<TextView>(_tvBodyIds.length);
        for (int id : _tvBodyIds) {
        	_tvBodies.add((TextView) findViewById(id));
		}
        
        _btnGetAwards = new ArrayList<Button>(_btnGetAwardIds.length);
        // Each listener captures its own final button id, which `getAward` turns back into a slot
        // index.
        for (final int id : _btnGetAwardIds) {
        	Button btn = (Button) findViewById(id);
        	btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAward(id);
				}
			});
        	_btnGetAwards.add(btn);
		}
	}
	
	/**
	 * 领取礼包操作
	 */
	private void getAward(final int btnId){
		// The button id is converted to an index in 0..4, and that index is the award id sent to
		// the server with the current time.
		DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
				// award_id
				DI.getInstance(MicroTaskActivityManager.class).applyLoginActivity(getIndexByBtnId(btnId),
						System.currentTimeMillis(), executionControl);
				return null;
			}
		}).setWorkingMessage("正在领取")
		.setOnFinishListener(new OnFinishListener() {
			@Override
			public void onFinish(int finishState) {
				// On failure the slot is left unchanged, so its claim button stays visible for a
				// retry.
				if (finishState == OnFinishListener.FINISH_STATE_FAIL) {
					SysFacade.showToast("领取失败，可重新领取");
				}else if(finishState == MicroTaskActivityExceptionHandler.FINISH_STATE_ACTIVITY_OVER){
					SysFacade.showToast("对不起，活动已结束");
					updateViews(UPDATE_ACTIVITY_OVER);
				}else{
					// Any finish state other than fail or activity-over, including cancel, marks
					// the slot claimed and opens the share dialog.
					updateDataAndBtn(btnId);
					startShareDialog();
				}
			}

		}).setExceptionHandlerWithUI(
				new MicroTaskActivityExceptionHandler()).execute();
	}
	
	/**
	 * 尝试领取成功的情况下，更新界面显示
	 * 
	 * @param btnId
	 */
	private void updateDataAndBtn(int btnId){
		// The slot is updated in place without reloading, hiding the button and showing the
		// claimed text.
		Button btn = _btnGetAwards.get(getIndexByBtnId(btnId));
		TextView tvStatus = _tvStatuses.get(getIndexByBtnId(btnId));
		btn.setVisibility(View.INVISIBLE);
		tvStatus.setText("已领取");
		tvStatus.setVisibility(View.VISIBLE);
	}
	
	
	private int getIndexByBtnId(int btnId){
		// Stays -1 when the id is not among the claim buttons. The loop has no break, so a later
		// match would overwrite an earlier one.
		int index = -1;
		for (int i = 0; i < _btnGetAwardIds.length; i++) {
			if(_btnGetAwardIds[i] == btnId){
				index = i;
			}
		}
		return index;
	}

	/**
	 * 进行探索任务
	 */
	private void doTask(){
		DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(
					IExecutionControl executionControl) throws Exception {
				// The task is fetched off the UI thread and cast to `DiscoveryTaskInfo`;
				// navigation happens in the returned UI callback.
				final DiscoveryTaskInfo taskInfo = (DiscoveryTaskInfo) Facade
						.getInstance().getTaskManager()
						.getTaskInfo(DISCOVERY_TASK_INFO_ID, executionControl);
				
				return new ICallbackRunnable() {
					@Override
					public void runOnUIThread() throws Exception {
						// If no task info comes back, nothing happens and the user stays on this
						// screen.
						if (taskInfo != null) {
							IViewDataReader<IViewDataSetOHMGiPiRiAi> viewDataReader = new DiscoveryTaskViewDataReader(taskInfo);
							IUserInputWriter<IUserInputSetPRCLGp> userInputWriter = new DiscoveryTaskUserInputWriter(taskInfo);

							Bundle b = DiscoveryTaskEditActivity.generateBundle(viewDataReader, userInputWriter);
							navigateTo(DiscoveryTaskEditActivity.class, b);

							// This screen is closed so that going back from the editor skips it.
							finish();
						}
					}
				};
			}
		}).execute();
	}
	
	/**
	 * 设置活动奖励页面数据并且更新页面
	 */
	private void setUpActivityViews(){
		DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
				// The field is written on the background thread and read by `updateViews` only
				// after the finish listener runs.
				_activityPackage = DI.getInstance(MicroTaskActivityManager.class).getLoginActivityPackage(executionControl);
				return null;
			}
		}).setWorkingMessage("正在获取活动信息")
		.setExceptionHandlerWithUI(new MicroTaskActivityExceptionHandler())
		.setOnFinishListener(new OnFinishListener() {
			@Override
			public void onFinish(int finishState) {
				if (finishState == OnFinishListener.FINISH_STATE_FAIL) {
					updateViews(UPDATE_FAIL);
					SysFacade.showToast("加载失败，请重新加载");
				}else if(finishState == MicroTaskActivityExceptionHandler.FINISH_STATE_ACTIVITY_OVER){
					updateViews(UPDATE_ACTIVITY_OVER);
					SysFacade.showToast("对不起，活动已结束");
				}else if(finishState == OnFinishListener.FINISH_STATE_CANCEL){
					updateViews(UPDATE_FAIL);
				}else{
					updateViews(UPDATE_SUCCESS);
				}
			}

		}).execute();
	}
	
	/**
	 * 根据服务器数据更新当前页面奖励信息
	 */
	public void updateViews(int loadResult){
		if(loadResult == UPDATE_SUCCESS){
			// 更新数据
			for (int i = 0; i < _tvStatusIds.length; i++) {
				ContinuousActivityItem item = _activityPackage.getActivityItemList().get(i);
				// Award ids outside 0..4 are skipped. For example, an item with award id 5 changes
				// no view.
				if(item.getAwardId() > _tvStatusIds.length -1 || item.getAwardId() < 0){
					continue;
				}
				_tvTitles.get(item.getAwardId()).setText(item.getAward()+"礼券");
				// Statuses 1 and 4 both show the claim button, while 0, 3, 2, 5 and 6 show status
				// text instead. Any other status leaves the slot's status and button as they were.
				switch (item.getStatus()) {
				case 0:
					// 未开始
					_tvStatuses.get(item.getAwardId()).setText("未开始");
					_tvStatuses.get(item.getAwardId()).setVisibility(View.VISIBLE);
					_btnGetAwards.get(item.getAwardId()).setVisibility(View.INVISIBLE);
					break;
				case 1:
					// 可领取
					_tvStatuses.get(item.getAwardId()).setText("可领取");
					_tvStatuses.get(item.getAwardId()).setVisibility(View.INVISIBLE);
					_btnGetAwards.get(item.getAwardId()).setVisibility(View.VISIBLE);
					break;
				case 4:
					// 可领取
					_tvStatuses.get(item.getAwardId()).setText("可领取");
					_tvStatuses.get(item.getAwardId()).setVisibility(View.INVISIBLE);
					_btnGetAwards.get(item.getAwardId()).setVisibility(View.VISIBLE);
					break;
				case 3:
					// 进行中
					_tvStatuses.get(item.getAwardId()).setText("进行中");
					_tvStatuses.get(item.getAwardId()).setVisibility(View.VISIBLE);
					_btnGetAwards.get(item.getAwardId()).setVisibility(View.INVISIBLE);
					break;
				case 2:
					// 补领取
					_tvBodies.get(item.getAwardId()).setVisibility(View.GONE);
					int total = item.getCondition();
					int current = _activityPackage.getTodayTaskNum();
					
					_btnGetAwards.get(item.getAwardId()).setVisibility(View.INVISIBLE);
					_tvStatuses.get(item.getAwardId()).setVisibility(View.VISIBLE);
					_tvStatuses.get(item.getAwardId()).setText("提交"+total+"个任务可补领 ("
							+current
							+"/"
							+total
							+")");
					break;
				case 5:
				case 6:
					// 已领取
					_tvStatuses.get(item.getAwardId()).setText("已领取");
					_tvStatuses.get(item.getAwardId()).setVisibility(View.VISIBLE);
					_btnGetAwards.get(item.getAwardId()).setVisibility(View.INVISIBLE);
					break;
				}
			}
			// Only a successful load reveals the scroll view and hides both message panels.
			_tvLoadingFail.setVisibility(View.GONE);
			_svActivities.setVisibility(View.VISIBLE);
			_tvActivityOver.setVisibility(View.GONE);
		}else if(loadResult == UPDATE_FAIL){
			_tvLoadingFail.setVisibility(View.VISIBLE);
			// The list is made invisible rather than gone, so the layout keeps its space while the
			// failure text shows.
			_svActivities.setVisibility(View.INVISIBLE);
			_tvActivityOver.setVisibility(View.GONE);
		}else if(loadResult == UPDATE_ACTIVITY_OVER){
			_tvLoadingFail.setVisibility(View.GONE);
			_svActivities.setVisibility(View.INVISIBLE);
			_tvActivityOver.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This is shown only after a successful claim; choosing share starts the share flow, and
	 * either button dismisses the dialog.
	 */
	private void startShareDialog(){
		IDialogBuilder dlgBuilder = DI.getInstance(IDialogBuilder.class)
				.init(this);

		dlgBuilder.setTitle("分享");
		dlgBuilder.setMessage("领好奖励了，把这个好消息分享给大伙儿吧~ (可以去后勤处绑定你的社交账号哦)");

		dlgBuilder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int witch) {
				shareLotto();
				dialog.dismiss();
			}
		});


		dlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int witch) {
				dialog.dismiss();
			}
		});

		dlgBuilder.create().show();
	}
	
	
	/**
	 * Hands a title, message text, link and image URI to the share manager, with a default
	 * listener for the result.
	 */
	private void shareLotto(){
		SysFacade.getShareManager().startShare(
				this,
				"快去领奖吧",
				"我在百度微任务签到之后领到奖励了，快去领奖吧！",
				"http://weirenwu.baidu.com/", 
				Uri.parse("http://bs.baidu.com:80/online-crowdtest/%2F392413_Share_AddressUGC.jpg"),
				new DefaultShareListener());
	}
}
