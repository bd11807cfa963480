/*
 * Shows a scrollable list of tasks for one task scene, loading it in pages through a
 * pull-to-refresh controller that asks a paging controller built over a single DI-chosen task
 * source. When the scene or the nearby mode needs a location, each reload first runs the inner
 * LocationHandler, which shows a cancelable dialog until a fix arrives, then triggers the list
 * refresh. The stored geo point both seeds the paging source and becomes the y/x inputs given to
 * item wrappers. On every resume the list is reloaded if more than an hour has passed since the
 * last successful load. Otherwise only the item an editor reported back through onActivityResult
 * has its remaining count updated or is removed.
 */
package com.baidu.addressugc.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.TaskSceneHelpActivity;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.addressugc.util.ListInheritCaster;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.IRunnableWithException;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.Runner;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.location.ISignalSourceSelector;
import com.baidu.android.collection_common.model.params.ArrayParameters;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;
import com.baidu.android.collection_common.ui.adapter.DIListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.collection_common.util.AnimationHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.ITaskUIAllocator;
import com.baidu.android.microtask.ui.convertor.DefaultTaskInfoItemWrapper;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 这个类除了加载展示列表外，还需要管理定位、用户操作的单个条目的刷新等。
 */
public class TaskListActivity extends AbstractAddressUGCActivity {

	/**
	 * 开始上传的task
	 */
	public static final int ACTION_OPEN_EDITOR = 0x02 + 300;
	/**
	 * 场景相关
	 */
	public static final String SCENE_DATA = "scene_data";
	/**
	 * Scene read from the intent extras; it decides the page size, the task source, the title, the
	 * help button and whether location is needed.
	 */
	private ITaskScene mTaskScene;
	/**
	 * 判断是不是从首页（附近任务）进入列表的标志
	 */
	public final static String GET_NEARBY_TASK_FLAG = "search_nearby_task";

	/**
	 * 控件
	 */
	private LinearLayout mLlFilterPopUp;
	private Button mBtnGetAllTasks;
	private Button mBtnGetNearbyTasks;
	private ListView mLvTask;
	private TextView mTvHintEmptyList;
	private Button mBtnBackTop;

	// 任务列表内容
	private MultiSourceAdapter mTaskAdapter;
	/**
	 * Used as the pull-to-refresh limit; template scenes use POI_PAGE_SIZE with paging turned off.
	 */
	private static final int PAGE_SIZE = 20;
	// 模板任务列表使用较大的分页
	private static final int POI_PAGE_SIZE = 50;

	/**
	 * Id handed to RefreshableView together with the pull-down listener.
	 */
	private final int mUpRefreshId = 2;
	private RefreshableView mRvTaskList;
	/**
	 * Owns paging state over the adapter's own item list, so the items it appends are the rows the
	 * adapter shows.
	 */
	private ListViewPull2RefreshController<IListItemData> mLvP2RController = null;
	/**
	 * Rebuilt on every load at offset 0 and reused for later offsets.
	 */
	private PagingController<ITaskInfo, ITaskScene> mPagingController;

	// 已处理的任务
	private ITaskInfo mProcessedData = null;

	// 上次刷新的时间
	private Date mLastRefreshTime = null;
	// 是否由刷新控件触发的刷新
	private boolean mUpRefresh = false;

	// 定位处理类
	private LocationHandler mLocationHandler = null;
	// 是否来自首页的标志
	private boolean mGetAllNearByTaskInfoFlag = false;
	// 过滤器是否显示的标志
	private boolean mFilterPoped = false;

	/**
	 * Order matters: mTaskScene must be set before initP2RController, because isTemplateTaskList
	 * reads it. The nearby flag must be read before requireLocation creates the LocationHandler.
	 */
	@Override
	public void onLayoutInit(Bundle savedInstanceState) {

		// set layout file
		super.onLayoutInit(savedInstanceState);
		setContentView(R.layout.v3_activity_task_list);
		// get intent bundle data
		mTaskScene = (ITaskScene) getIntent().getExtras().getSerializable(
				SCENE_DATA);

		// control title bar
		TitleBarController mTitleBar = new TitleBarController(this);
		mTitleBar.configBackButton(null, this.getResources().getDrawable(
				R.drawable.v3_i_back));

		// control popup window
		mLlFilterPopUp = (LinearLayout) findViewById(R.id.ll_popup_dialog);
		mBtnGetAllTasks = (Button) findViewById(R.id.btn_popup_all_task);
		// The "all tasks" choice only finishes this activity and returns to the previous screen.
		mBtnGetAllTasks.setOnClickListener(mGetAllTasksOnClickListnener);
		mBtnGetNearbyTasks = (Button) findViewById(R.id.btn_popup_nearby_task);
		// The nearby button gets the divider-grey background and no click listener.
		mBtnGetNearbyTasks.setBackgroundColor(getResources().getColor(
				R.color.v3_grey_divider));
		mLvTask = (ListView) findViewById(R.id.lv_task);
		mTvHintEmptyList = (TextView) findViewById(R.id.tv_hint_empty_list);
		mTvHintEmptyList.setVisibility(View.GONE);

		// create adapter and events
		mTaskAdapter = new MultiSourceAdapter(this,
				new DIListItemViewBuilderDispatcher(-1));
		// Row operations go to processItemOnClick. The cast to ITaskInfoItem holds because
		// pullData only adds wrapped ITaskInfoItem objects to the list.
		mTaskAdapter
				.onItemOperation()
				.addEventListener(
						new IEventListener<ListItemViewEventObject>() {
							@Override
							public void processEvent(
									ListItemViewEventObject event) {
								// wrapper
								ITaskInfoItem task = (ITaskInfoItem) event
										.getModel();
								// 根据点击的任务强制转型
								processItemOnClick(task);
							}
						});
		mLvTask.setAdapter(mTaskAdapter);
		// control pull to refresh
		initP2RController();
		// 处理下拉刷新
		mRvTaskList = (RefreshableView) findViewById(R.id.rv_task_list);
		// Pull-down sets mUpRefresh so pullData shows no working message. The flag is cleared in
		// the load's finish listener, or in retrieveData when locating does not succeed.
		mRvTaskList.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						mUpRefresh = true;
						retrieveData();
					}
				}, mUpRefreshId);

		// 判断是不是从首页（附近任务）进入列表的标志
		mGetAllNearByTaskInfoFlag = getIntent().getBooleanExtra(
				GET_NEARBY_TASK_FLAG, false);

		// if location required, create the location handler
		if (requireLocation()) {
			// Binding registers the handler with the activity as a UI resource, so the host calls
			// create, which builds the locating dialog, and saveInstanceState.
			mLocationHandler = new LocationHandler();
			mLocationHandler.bind(this);
		}

		// 根据是不是从附近进入的进行title展示，附近的展示filter，非附近的展示help按钮
		if (mGetAllNearByTaskInfoFlag) {
			mTitleBar.configRightButton(null, getResources()
					.getDrawable(R.drawable.v3_i_filter),
					mFilterBtnOnClickListener);
		} else {
			// In non-nearby mode the help button appears only when the scene carries help content.
			if (mTaskScene.getTaskSceneHelp() != null) {
				mTitleBar.configRightButton(null, getResources()
						.getDrawable(R.drawable.v3_i_title_help),
						mBtnHelpOnClickListener);
			}
		}

		// Title priority: nearby mode, then the scene's own title, then a fixed default.
		if (mGetAllNearByTaskInfoFlag) {
			mTitleBar.setTitle("附近任务");
		} else if (mTaskScene != null) {
			mTitleBar.setTitle(mTaskScene.getTitle());
		} else {
			mTitleBar.setTitle("任务情报");
		}
	}

	// 打开任务场景帮助页
	private  void showHelp(){
		Bundle data = new Bundle();
		data.putSerializable(SCENE_DATA,
				mTaskScene);
		// Request code 1024 lets onActivityResult tell help returns apart from editor returns.
		navigateForResult(TaskSceneHelpActivity.class, data,
				1024);
	}

	/**
	 * True in nearby mode, or when any scene input equals "LOCATION" or "LOCATION_AND_ADDRESS".
	 * For example, inputs ["PHOTO", "LOCATION"] return true at the second entry.
	 */
	private boolean requireLocation() {
		// 视附近任务为需要LBS
		if (mGetAllNearByTaskInfoFlag) {
			return true;
		}

		// 判断任务流所需LBS
		for (String item : mTaskScene.getInputs()) {
			if (TextUtils.equals("LOCATION", item)) {
				return true;
			}
			if (TextUtils.equals("LOCATION_AND_ADDRESS",
					item)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 刷新任务情报的提示
	 */
	private void updateTaskHint() {
		// Empty-list hint; called after each load finishes and after an item is patched.
		List<IListItemData> items = mTaskAdapter.getItems();
		// 如果数据为空则显示任务为空的提示
		if (items.size() == 0) {
			mTvHintEmptyList.setText(R.string.task_null_alert);
			mTvHintEmptyList.setVisibility(View.VISIBLE);
		} else {
			mTvHintEmptyList.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds exactly one source, looked up by DI name. "LBSPoiTaskInfo" is used for template scenes
	 * that need location, "GeoTaskInfo" for other location scenes and "DefaultTaskInfo" otherwise.
	 * Location sources capture the current fix at build time. setFirstLimitFlag therefore gets
	 * false in the POI branch and true in the Geo branch.
	 */
	private PagingController<ITaskInfo, ITaskScene> buildPagingController(
			int pageSize, boolean distinctFlag) {
		// The anonymous TypeLiteral subclass keeps the full generic type, so Guice can resolve the
		// named binding.
		TypeLiteral<PagingController.PagingSource<ITaskInfo, ITaskScene>> pagingSourceTypeLiteral = new TypeLiteral<PagingController.PagingSource<ITaskInfo, ITaskScene>>() {
		};
		PagingController<ITaskInfo, ITaskScene> pagingController = new PagingController<ITaskInfo, ITaskScene>(
				pageSize, distinctFlag, null);
		if (requireLocation()) {
			if (isTemplateTaskList()) {
				pagingController.addSource(DI
						.getInstance(pagingSourceTypeLiteral,
								"LBSPoiTaskInfo")
						.initSource(
								mTaskScene,
								mLocationHandler.getCurrentLocation(),
								mGetAllNearByTaskInfoFlag)
						.setFirstLimitFlag(!isTemplateTaskList()));
			} else {
				pagingController.addSource(DI
						.getInstance(pagingSourceTypeLiteral,
								"GeoTaskInfo")
						.initSource(mTaskScene,
								mLocationHandler.getCurrentLocation(),
								mGetAllNearByTaskInfoFlag)
						.setFirstLimitFlag(!isTemplateTaskList()));
			}
		} else {
			pagingController.addSource(DI
					.getInstance(pagingSourceTypeLiteral,
							"DefaultTaskInfo").initSource(
							mTaskScene, null, mGetAllNearByTaskInfoFlag));
		}
		return pagingController;
	}

	/**
	 * Fades the button and smooth-scrolls to the top. After 300 ms setSelection(0) forces the list
	 * to the first row in case the smooth scroll has not reached it.
	 */
	private View.OnClickListener mBtnBackTopOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			transparentBtnBackTop();
			mLvTask.smoothScrollToPosition(0);
			// Code to scroll ListView after a delay of 300 ms
			mLvTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLvTask.setSelection(0);
				}
			}, 300);
		}
	};

	private View.OnClickListener mBtnHelpOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showHelp();
		}
	};

	private View.OnClickListener mFilterBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popOrHideFilterDialog();
		}
	};

	private void transparentBtnBackTop() {
		AnimationHelper.anim(getActivity(), mBtnBackTop,
				R.anim.transparent);
		mBtnBackTop.setVisibility(View.INVISIBLE);
	}

	private void initP2RController() {

		// set UP Button
		mBtnBackTop = (Button) findViewById(R.id.btn_back_top);
		mBtnBackTop.setOnClickListener(mBtnBackTopOnclickListener);

		// set Pull2Refresh
		int size = isTemplateTaskList() ? POI_PAGE_SIZE : PAGE_SIZE;
		// Receives the list, the spinner, the back-to-top button, the page size and the adapter's
		// backing list. pullData(offset, limit) is called for a full refresh at offset 0 and for
		// following pages.
		mLvP2RController = new ListViewPull2RefreshController<IListItemData>(
				mLvTask, (ImageView) findViewById(R.id.iv_spinner),
				mBtnBackTop, size, mTaskAdapter.getItems()) {

			@Override
			protected void pullData(final int offset, final int limit) {

				// Hides the empty hint while loading; the finish listener restores it.
				mTvHintEmptyList.setVisibility(View.GONE);

				IEasyAsyncTaskWithUI task = DI.getInstance(
						IEasyAsyncTaskWithUI.class).setHost(
						TaskListActivity.this);

				// background action
				task.setBackgroundRunnable(

						new IBackgroundRunnable() {
							@Override
							public ICallbackRunnable runOnBackgroundThread(
									final IExecutionControl ec) throws Exception {
								LogHelper.log(TaskListActivity.this,
										"Pulling Task data from "
												+ String.valueOf(offset));
								final List<ITaskInfoItem> tasks = new ArrayList<ITaskInfoItem>();

								// 是否处于网络可用情况
								if (SysFacade.getSystemServiceManager()
										.isNetworkAvailable()) {
									// A fresh paging controller at offset 0 picks up the latest
									// location fix. Later pages keep the same controller so its
									// sources continue from where they stopped.
									if (mPagingController == null
											|| offset == 0) {
										mPagingController = buildPagingController(
												0, false);
									}

									// Null entries and wrappers returning null are skipped, so a
									// page can hold fewer items than its limit.
									for (ITaskInfo data : mPagingController
											.retrieveOrganizedData(offset,
													limit, ec).getSampleItems()) {
										if (data != null) {
											ArrayParameters inputs = null;
											if (requireLocation()) {
												// Coordinates go in as E6 integers, "y" for latitude
												// and "x" for longitude. For example, latitude 39.9
												// degrees gives "39900000".
												inputs = new ArrayParameters(
														"y",
														String.valueOf(mLocationHandler
																.getCurrentLocation()
																.getLatitudeE6()),
														"x",
														String.valueOf(mLocationHandler
																.getCurrentLocation()
																.getLongitudeE6()));
											}
											ITaskInfoItemWrapper wrapper = null;
											try {
												// The wrapper is looked up by the task's runtime
												// class name. Any lookup exception falls back to
												// DefaultTaskInfoItemWrapper.
												wrapper = DI.getInstance(
														ITaskInfoItemWrapper.class,
														data.getClass()
																.getName());
											} catch (Exception e) {
												wrapper = new DefaultTaskInfoItemWrapper();
											}
											ITaskInfoItem task = wrapper.wrap(
													data, inputs);
											if (task != null) {
												tasks.add(task);
											}
										}
									}
									// Runs on the UI thread. It stamps mLastRefreshTime, which the
									// one-hour rule in getTasksData reads, and passes the items
									// and offset to the controller. It then redraws and checks
									// help overlays inside fl_task_list.
									return new ICallbackRunnable() {
										@Override
										public void runOnUIThread()
												throws Exception {
											mLastRefreshTime = new Date();
											notifyLoadingStatusUpdate(
													true,
													ListInheritCaster
															.cast(tasks,
																	new ArrayList<IListItemData>()),
													offset);
											mTaskAdapter
													.notifyDataSetChanged();
											SysFacade
													.getHelpConfig()
													.getHelpManager(
															FrameLayout.class)
													.checkHelpItemsInContainer(
															(FrameLayout) findViewById(R.id.fl_task_list),
															null);
										}
									};
								} else {
									// Without network nothing is fetched; the controller is told
									// the load failed and a toast is shown.
									return new ICallbackRunnable() {
										@Override
										public void runOnUIThread()
												throws Exception {
											notifyLoadingStatusUpdate(false,
													null, offset);
											SysFacade.showToast(SysFacade
													.getResourceManager()
													.getString(
															R.string.network_fail));
										}
									};
								}

							}
						})
						.setTimeout(30 * 1000)
						.setOnFinishListener(new OnFinishListener() {
							// Runs after either callback, or after a failure or the 30-second
							// timeout. A non-success status reports a failed load. In every case
							// it clears mUpRefresh, stops the pull-down animation and updates the
							// empty hint.
							@Override
							public void onFinish(int status) {
								if (status != OnFinishListener.FINISH_STATE_SUCCESS) {
									notifyLoadingStatusUpdate(false, null,
											offset);
								}
								mUpRefresh = false;
								mRvTaskList.finishRefreshing();
								updateTaskHint();
							}
						});

				// A working message is shown only for a first-page load not started by pull-down,
				// such as on resume or an editor refresh.
				if (offset == 0 && !mUpRefresh) {
					task.setWorkingMessage("正在获取任务...");
				}
				task.executeParallelly();
			}
		};

		// if it's template task list, turn off pagination
		if (isTemplateTaskList()) {
			// Template scenes load one page of up to 50 tasks, with no further paging.
			mLvP2RController.setPageControllerEnabled(false);
		}
	}

	/**
	 * Runs under Runner with the DI exception handler. It attaches the current scene to the task
	 * and logs a statistics event keyed by the task's category. The ITaskUIAllocator bound to the
	 * item's action binding then opens the task's UI.
	 */
	private void processItemOnClick(final ITaskInfoItem task) {
		Runner.run(
				this,
				new IRunnableWithException() {
					@Override
					public void run() throws Exception {
						LogHelper.log(TaskListActivity.this,
								task.getName() + " onClick");
						ITaskInfo taskInfo = task.getData();
						taskInfo.setTaskScene(mTaskScene);
						if (taskInfo != null) {
							SysFacade
									.getStatisticsManager()
									.logEvent(
											getActivity(),
											"TaskListItemOnClick",
											taskInfo.getCategory());
							ITaskUIAllocator taskUI = DI
									.getInstance(ITaskUIAllocator.class,
											task.getActionBinding());
							taskUI.allocateUI(taskInfo,
									TaskListActivity.this);
						}
					}
				},
				DI.getInstance(IExceptionHandlerWithUI.class),
				null,
				null);

	}

	/**
	 * retrieve data, process location if necessary
	 */
	private void retrieveData() {
		// With location needed, the list refreshes only after a fix succeeds; otherwise it
		// refreshes at once.
		if (requireLocation()) {
			mLocationHandler.retrieveLocation(new OnFinishListener() {
				@Override
				public void onFinish(int status) {
					// On failure or cancel no load follows, so pull-down state is cleared here
					// instead of in pullData's finish listener.
					if (status != OnFinishListener.FINISH_STATE_SUCCESS) {
						mUpRefresh = false;
						mRvTaskList.finishRefreshing();
					}
					switch (status) {
					case OnFinishListener.FINISH_STATE_SUCCESS:
						mLvP2RController.refreshData();
						break;
					case OnFinishListener.FINISH_STATE_FAIL:
						// A failed fix shows the network alert in the hint area without reloading.
						mTvHintEmptyList.setText(R.string.task_network_alert);
						mTvHintEmptyList.setVisibility(View.VISIBLE);
						break;
					case OnFinishListener.FINISH_STATE_CANCEL:
						//更新一下任务情报的提示，避免取消定位时上一次定位失败未更新提示
						updateTaskHint();
						break;
					default:
						break;
					}
				}
			});
		} else {
			mLvP2RController.refreshData();
		}
	}

	/**
	 * On the first resume mLastRefreshTime is null and the list is empty, so getTasksData ends in
	 * retrieveData and loads the first page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取任务数据
		getTasksData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the location manager when the "pause_task_list_flag" config value is empty or
		// "true"; any other value leaves it running.
		if (TextUtils.isEmpty(SysFacade.getConfigManager().getValue(
				"pause_task_list_flag"))
				|| TextUtils.equals(
						SysFacade.getConfigManager().getValue(
								"pause_task_list_flag"),
						"true")) {
			SysFacade.getLocationManager().stop();
		}
	}

	/**
	 * The hour is counted in milliseconds. With 5,400,000 ms since the last load, the difference
	 * exceeds 3,600,000 and everything reloads; with 600,000 ms only the processed item is
	 * patched.
	 */
	private void getTasksData() {
		// 当超时以后（比如1个小时），无论是否有数据都需要重新加载
		Date currentRefreshTime = new Date();
		if (mLastRefreshTime == null) {
			mLastRefreshTime = currentRefreshTime;
		}
		// 1个小时
		long fetchDataTimeLimit = 60 * 60 * 1000;
		long currentTime = currentRefreshTime.getTime();
		long lastRefreshTime = mLastRefreshTime.getTime();

		// 超过1个小时重新加载数据
		if (currentTime - lastRefreshTime > fetchDataTimeLimit) {
			retrieveData();
		} else {
			LogHelper.log(this, "Check Upload Data from intent");
			List<IListItemData> items = mTaskAdapter.getItems();
			// 判断是否存在采集的数据
			if (items.size() > 0) {
				// No editor result means nothing to patch.
				if (mProcessedData == null)
					return;

				// 如果任务数量为零，进行删除
				for (int i = 0, length = items.size(); i < length; i++) {
					ITaskInfoItem item = (ITaskInfoItem) items.get(i);
					if (item.getData().isSameTaskInfo(mProcessedData)) {
						if (mProcessedData.getLeftNum() <= 0) {
							items.remove(i);
						} else {
							item.getData().setLeftNum(
									mProcessedData.getLeftNum());
						}
						break;
					}
				}
				mTaskAdapter.notifyDataSetChanged();
				updateTaskHint();
			} else {
				// 如果没有采集数据，尝试加载新数据
				retrieveData();
			}
		}
		// Cleared so the same editor result is not applied again on a later resume.
		mProcessedData = null;
	}

	// ==================================================================
	// 保存mLastRefreshTime（记录上次刷新时间）
	// ==================================================================
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the last load time across recreation, so the one-hour reload rule survives.
		outState.putSerializable("lastRefreshTime", mLastRefreshTime);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLoadInstanceState(Bundle savedInstanceState) {
		// 恢复mLastRefreshTime
		if (savedInstanceState != null) {
			// A restored null leaves getTasksData to treat the next resume as a first load.
			mLastRefreshTime = (Date) savedInstanceState
					.getSerializable("lastRefreshTime");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Help returns are ignored. Any other request code with RESULT_OK is read as an editor
		// result.
		if (requestCode == 1024) {
			// 进入任务场景引导
		} else {
			// onResume runs after this method, so the processed task stored here is applied by
			// getTasksData. "need_refresh" instead starts a full reload.
			if (resultCode == Activity.RESULT_OK) {
				// editor返回的时候直接判断上传数据列表中是否还有相应task
				mProcessedData = (ITaskInfo) data
						.getSerializableExtra("processed_task");
				if (data.getBooleanExtra("need_refresh", false)) {
					retrieveData();
				}
			}
		}
	}

	private View.OnClickListener mGetAllTasksOnClickListnener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Toggles the filter panel. Hiding plays the fade-out and then sets GONE; showing sets VISIBLE
	 * first so the fade-in is visible.
	 */
	private void popOrHideFilterDialog() {
		if (mFilterPoped) {
			mFilterPoped = false;
			AnimationHelper.anim(getActivity(),
					mLlFilterPopUp, R.anim.transparent_out_95_0);
			mLlFilterPopUp.setVisibility(View.GONE);
		} else {
			mFilterPoped = true;
			mLlFilterPopUp.setVisibility(View.VISIBLE);
			AnimationHelper.anim(getActivity(),
					mLlFilterPopUp, R.anim.transparent_in_0_95);
		}
	}

	/**
	 * True only for a scene of type SINGLE_TASK_TEMPLATE_SCENE_TYPE. A null scene counts as not a
	 * template.
	 */
	private boolean isTemplateTaskList() {
		return mTaskScene != null
				&& mTaskScene.getType() == ITaskScene.SINGLE_TASK_TEMPLATE_SCENE_TYPE;
	}

	/**
	 * Holds the locating dialog and the last fix. The host lifecycle calls create, which builds
	 * the dialog, so create must run before retrieveLocation.
	 */
	public class LocationHandler implements IUIResource {

		private ProgressDialog _dialogLocate;
		private IGeoPoint _currentLocation = null;

		// building dialog
		private void createLoadingDialog() {
			_dialogLocate = new ProgressDialog(getActivity());
			_dialogLocate = DI.getInstance(IProgressDialogBuilder.class)
					.init(getActivity()).create();
			// The dialog is indeterminate and cancelable; cancelling it is how the user aborts
			// locating.
			_dialogLocate.setMessage("正在定位...");
			_dialogLocate.setIndeterminate(true);
			_dialogLocate.setCancelable(true);
			_dialogLocate.setOwnerActivity(getActivity());
		}

		public IGeoPoint getCurrentLocation() {
			return _currentLocation;
		}

		// locate current position
		public void retrieveLocation(final OnFinishListener listener) {
			_dialogLocate.show();
			final ILocationManager locationManager = SysFacade
					.getLocationManager();

			// Network-assisted positioning is preferred when the manager supports choosing a
			// signal source.
			if (locationManager instanceof ISignalSourceSelector) {
				// 设置LBS定位的方式为，默认优先使用网络辅助定位
				((ISignalSourceSelector) locationManager).setNetworkFirst();
			}
			// Only a non-null location completes the request. The listener posts to the UI thread
			// to dismiss the dialog, store the geo point and report success, then unregisters
			// itself and stops the manager. A null location requests again, so waiting continues
			// until a fix or a cancel.
			final IEventListener<GenericEventObject<ILocation>> locListener = new IEventListener<GenericEventObject<ILocation>>() {
				@Override
				public void processEvent(
						final GenericEventObject<ILocation> event) {
					if (event.getItem() != null) {
						invokeOnUIThread(new Runnable() {
							@Override
							public void run() {
								if (_dialogLocate.isShowing()) {
									_dialogLocate.dismiss();
								}
								if (event.getItem() == null) {
									SysFacade
											.showToast(SysFacade
													.getResourceManager()
													.getString(
															R.string.locating_failed));
									if (listener != null) {
										listener.onFinish(OnFinishListener.FINISH_STATE_FAIL);
									}
								} else {
									_currentLocation = event.getItem()
											.getGeoPoint();
									if (listener != null) {
										listener.onFinish(OnFinishListener.FINISH_STATE_SUCCESS);
									}
								}
							}
						});
						locationManager.onLocationReceived().removeEventListener(
								this);
						locationManager.stop();
					} else {
						// 再次请求定位
						locationManager.requestLocation();
					}
				}
			};
			// 定位等待时允许用户取消
			_dialogLocate.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// Cancelling unregisters the listener and stops the manager, so a late fix cannot
				// report success after the listener has already received CANCEL.
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					locationManager.onLocationReceived().removeEventListener(locListener);
					locationManager.stop();
					if (listener != null) {
						listener.onFinish(OnFinishListener.FINISH_STATE_CANCEL);
					}
				}
			});

			// The listener is registered before start so the first fix cannot be missed.
			locationManager.onLocationReceived().addEventListener(locListener);
			locationManager.start();
		}

		@Override
		public void destroy() {
			// Dismisses a dialog still showing when the host is destroyed.
			if (_dialogLocate != null && _dialogLocate.isShowing()) {
				_dialogLocate.dismiss();
			}
		}

		@Override
		public void start() {

		}

		@Override
		public void pause() {

		}

		@Override
		public void stop() {

		}

		@Override
		public void create(Bundle savedInstanceState) {
			// The dialog is built first. A previously saved fix is then restored under
			// "currentLoc", so getCurrentLocation is not null after recreation.
			createLoadingDialog();
			if (savedInstanceState != null) {
				_currentLocation = (IGeoPoint) savedInstanceState
						.getSerializable("currentLoc");
			}
		}

		@Override
		public void saveInstanceState(Bundle outState) {
			// Saves the last fix under the same "currentLoc" key that create reads.
			outState.putSerializable("currentLoc", _currentLocation);
		}

		@Override
		public void restoreInstanceState(Bundle savedInstanceState) {

		}

		@Override
		public void resume() {

		}

		@Override
		public void bind(IUIResourceHost host) {
			host.addUIResource(this);
		}

		@Override
		public boolean needSaveInstanceState() {
			// Returning true makes the host call saveInstanceState on this handler.
			return true;
		}
	}

}
