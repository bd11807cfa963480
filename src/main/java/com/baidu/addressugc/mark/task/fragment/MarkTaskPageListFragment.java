/*
 * Shows a paged, pull-to-refresh list of answer pages for one mark task, whose id comes from the
 * fragment arguments. A ListViewPull2RefreshController drives paging. Its pullData override starts
 * a background task that checks the network and fetches one page from MarkTaskService. Back on the
 * UI thread it reports the result through notifyLoadingStatusUpdate and redraws the adapter, whose
 * item list the controller was built over. onResume goes through getPageData, which reloads only
 * on first show, after more than an hour, or when the list is empty. The finish listener clears
 * the pull flag, stops the pull animation and updates the empty-list hint.
 */
package com.baidu.addressugc.mark.task.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.page.model.IMarkPage;
import com.baidu.addressugc.mark.task.model.view.MarkPageData;
import com.baidu.addressugc.mark.task.model.view.MarkTaskData;
import com.baidu.addressugc.mark.task.view.builder.MarkTaskPageListItemViemBuilder;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.addressugc.ui.listview.model.SingleTaskSceneData;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.ui.ITaskUIAllocator;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 答题页列表页
 */
public class MarkTaskPageListFragment extends AbstractTabFragment {


	/** 本地常量定义区，包含static常量、final常量的声明 */

	/** Intent传递key常量 */
	public static final String MARK_ID = "mark_id";

	/** 分页每页数量 */
	private static final int PAGE_SIZE = 10;
	
	/** 查询答题页的提示loading框 */
	private ProgressDialog _dialogLocate;
	
	/** 列表UI控件 */
	private ListView _lvTaskPages;
	/**
	 * Raises the pull-down gesture; the reload it triggers still goes through _lvP2RController.
	 */
	private RefreshableView _rvPageList;
	private MultiSourceAdapter _adapter;
	private ListViewPull2RefreshController<IListItemData> _lvP2RController;
	private PagingController<ITaskScene, ITaskScene> pagingController;
	private TextView _tvHintEmptyList;
	/**
	 * Id passed along with the pull listener when it is registered on _rvPageList.
	 */
	private final int _upRefreshId = 3;
	
	/** 众包任务服务类 */
	private MarkTaskService markService;
	
	/** 上次拉数据的日期 */
	private Date _lastRefreshTime = null;
	
	/** 是否是下拉刷新 */
	private boolean _upRefresh = false;
	
	/**
	 * Task id from the MARK_ID argument, sent with every page request; it stays 0 when no
	 * arguments bundle is given.
	 */
	private long mMarkId;
	
	private IGeoPoint _currentLocation = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mark_fragment_page_list, container, false);
	}

	@Override
	public void onLayoutInit(final Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		Bundle bundle = getArguments();

		if (bundle != null) {
			mMarkId = bundle.getLong(MARK_ID);
			LogHelper.log(this, Long.toString(mMarkId));
		}

		_rvPageList = (RefreshableView)getView().findViewById(R.id.rv_page_list);
		
		// A pull-down sets _upRefresh before asking the controller to reload, so pullData skips
		// the blocking loading message for that request.
		_rvPageList.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				_upRefresh = true;
				_lvP2RController.refreshData();
			}
		}, _upRefreshId); 

		_lvTaskPages = (ListView) findViewById(R.id.lv_page);
		// Every row is built by MarkTaskPageListItemViemBuilder whatever the item's class.
		_adapter = new MultiSourceAdapter(getActivity(),
				new ClassListItemViewBuilderDispatcher() {

					@Override
					public Class<? extends IListItemViewBuilder> getViewBuilderClass(
							final IListItemData data) {
						
						return MarkTaskPageListItemViemBuilder.class;
					}
				});

		_lvTaskPages.setAdapter(_adapter);
		
		_tvHintEmptyList = (TextView) findViewById(R.id.tv_hint_empty_list);
		// Hidden until a load finishes and updateEmptyHint decides whether the list is empty.
		_tvHintEmptyList.setVisibility(View.GONE);
		
		// Must follow the list view and adapter setup, because the controller is given
		// _lvTaskPages and _adapter.getItems() when it is constructed.
		initP2RController();
		createLoadingDialog();
	}
	
	@Override
	public void onTabResume() {
		super.onTabResume();
	}

	/**
	 * 打开任务任务详情页
	 */
	private void processSingleTaskSceneOnClick(SingleTaskSceneData d){
		ITaskInfo t = d.getData().getTaskInfo();
		t.setTaskScene(d.getData());
		if (t != null){
			DI.getInstance(ITaskUIAllocator.class,
					DI.getInstance(ITaskInfoItemWrapper.class, t.getClass().getName())
					.wrap(t, null).getActionBinding())
					.allocateUI(t, this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume passes through getPageData, which decides whether a reload is needed.
		getPageData();
	}

	// 分页控制
	private void initP2RController(){
		
		// PAGE_SIZE 10 is the page size handed to the controller; the adapter's own item list is
		// passed as the controller's item store.
		_lvP2RController = new ListViewPull2RefreshController<IListItemData>(
				_lvTaskPages, (ImageView) getView().findViewById(R.id.iv_spinner),
				null, PAGE_SIZE, _adapter.getItems()) {

			/**
			 * 拉取数据列表，并保存至当前控制器容器中
			 */
			@Override
			protected void pullData(final int offset, final int limit) {		
				// Hides the hint while loading so an old empty-list message does not stay over
				// incoming rows.
				_tvHintEmptyList.setVisibility(View.GONE);
				
				IEasyAsyncTaskWithUI eu = DI.getInstance(
						IEasyAsyncTaskWithUI.class).setHost(
						MarkTaskPageListFragment.this);
				
				eu.setBackgroundRunnable(new IBackgroundRunnable() {

					@Override
					public ICallbackRunnable runOnBackgroundThread(
							final IExecutionControl ec) throws Exception {
							
						LogHelper.log(MarkTaskPageListFragment.this,
								"Pulling Task data from " + String.valueOf(offset));

						// The check runs on the background thread; without a network no request is
						// made, a failed load is reported for this offset and a toast is shown.
						if (SysFacade.getSystemServiceManager()
								.isNetworkAvailable()) {
							
							final List<IListItemData> pageList = getPageData(mMarkId,
									offset, limit, ec);

							return new ICallbackRunnable() {
								@Override
								public void runOnUIThread() throws Exception {
									// Set only after a successful fetch; getPageData's one-hour
									// rule compares against it.
									_lastRefreshTime = new Date();									
									notifyLoadingStatusUpdate(true, pageList,
											offset);
									
									_adapter.notifyDataSetChanged();
									// Once the rows are redrawn, help items inside ll_task_list
									// are checked again.
									SysFacade.getHelpConfig().getHelpManager(View.class).checkHelpItemsInContainer(getView().findViewById(R.id.ll_task_list), null);
								}
							};
						} else {
							return new ICallbackRunnable() {
								@Override
								public void runOnUIThread() throws Exception {
									notifyLoadingStatusUpdate(false, null,
											offset);
									
									SysFacade.showToast(SysFacade
											.getResourceManager().getString(
													R.string.network_fail));
								}
							};
						}
					}
				});

				// 1000 * 30 ms gives a 30-second limit for the whole task.
				eu.setTimeout(1000 * 30);
				eu.setOnFinishListener(new OnFinishListener() {
					@Override
					public void onFinish(int result) {
						// 0 表示执行成功
						if (result != FINISH_STATE_SUCCESS) {
							notifyLoadingStatusUpdate(false, null, offset);
						}

						// Runs on every outcome, so a pull animation always ends and the empty
						// hint always reflects the final item count.
						_upRefresh = false;
						_rvPageList.finishRefreshing();
						updateEmptyHint();
					}
				});

				// The blocking working message appears only for the first page of a refresh that
				// is not a pull-down; for example offset 0 from onResume shows it, while offset 10
				// or a pull-down loads silently.
				if (offset == 0 && _upRefresh != true) {
					eu.setWorkingMessage("正在获取列表...");
				}
				
				eu.executeParallelly();
			}
		};
	}
	
	/**
	 * 加载数据
	 */
	private void getPageData() {
		Date currentTime = new Date();
		
		// The first call stamps the time before any load succeeds, so the hour check later has a
		// base; a successful load overwrites it.
		if (_lastRefreshTime == null) {
			_lastRefreshTime = currentTime;
			//首次拉数据
			_lvP2RController.refreshData();
			return;
		}

		// 60 * 60 * 1000 = 3,600,000 ms; resuming 90 minutes after the last refresh gives
		// 5,400,000 > 3,600,000 and reloads, while resuming after 30 minutes with rows present
		// loads nothing.
		if ((currentTime.getTime() - _lastRefreshTime.getTime()) > (60 * 60 * 1000 * 1)) {
			// 超过1小时自动刷新一次
			_lvP2RController.refreshData();
		} else if (_adapter.getItems().size() == 0) {
			//列表为空也需要拉数据
			_lvP2RController.refreshData();
		}
	}
	

	/**
	 * The dialog comes from the injected IProgressDialogBuilder; it is indeterminate, cancelable
	 * and owned by the host activity.
	 */
	private void createLoadingDialog() {
		_dialogLocate = new ProgressDialog(getActivity());
		_dialogLocate = DI.getInstance(IProgressDialogBuilder.class)
				.init(getActivity()).create();
		_dialogLocate.setMessage("正在查询答题页...");
		_dialogLocate.setIndeterminate(true);
		_dialogLocate.setCancelable(true);
		_dialogLocate.setOwnerActivity(getActivity());
	}
	

	private void handleJumping(MarkTaskData markTaskData) {
		
	}	
	
	/**
	 * Called from the finish listener, after the adapter has been updated, so the count it reads
	 * is current.
	 */
	private void updateEmptyHint() {
		if (_adapter.getItems().size() == 0) {
			// 没有数据，显示提示
			LogHelper.log(this, "Get size:" + _adapter.getItems().size());
			_tvHintEmptyList.setText(R.string.task_null_alert);
			_tvHintEmptyList.setVisibility(View.VISIBLE);
		} else {
			_tvHintEmptyList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取pageList数据
	 */
	private List<IListItemData> getPageData(long taskId, int offset, int limit, IExecutionControl ec) {
		// Each IMarkPage the service returns is wrapped in MarkPageData in the same order; an
		// empty result gives an empty list.
		List<IListItemData> taskList = new ArrayList<IListItemData>();

		// The service is created on first use, on the background thread, and reused for later
		// pages.
		if(markService == null){
			markService = new MarkTaskService();
		}
		
		// ec is passed through so the request runs under the async task's execution control.
		for (IMarkPage task : markService.getTaskResponsePageList(taskId, offset, limit, ec).getSampleItems()){
			 MarkPageData t = new MarkPageData(task);
			 taskList.add(t);
		}
		
		return taskList;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
