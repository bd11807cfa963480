/*
 * Shows a paged, pull-to-refresh list of task scenes and opens the matching task screen when one
 * is tapped. On each resume, getTaskSceneData chooses between a full reload and patching the
 * cached list. It does a full reload on first use, when the last load is over an hour old, or when
 * the list is empty. Otherwise it patches the cached list with the task result passed back through
 * onActivityResult. A full reload runs locateAndGetData, which shows a dialog and waits for one
 * location event, then calls _lvP2RController.refreshData. The controller's pullData fetches pages
 * in the background through a PagingController. A tap first shows a one-time help screen if one
 * exists, then continues in handleJumping.
 */
package com.baidu.addressugc.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.TaskSceneHelpActivity;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.addressugc.tasks.TaskListActivity;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.addressugc.ui.listview.builder.MultipleTaskSceneListItemViewBuilder;
import com.baidu.addressugc.ui.listview.builder.SingleTaskSceneListItemViewBuilder;
import com.baidu.addressugc.ui.listview.model.AbstractTaskSceneData;
import com.baidu.addressugc.ui.listview.model.DefaultTaskSceneData;
import com.baidu.addressugc.ui.listview.model.MultipleTaskSceneData;
import com.baidu.addressugc.ui.listview.model.SingleTaskSceneData;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.location.ISignalSourceSelector;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.collection_common.util.AnimationHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.ui.ITaskUIAllocator;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 点击底部的任务tab执行相应的Activity所在的fragment
 */
public class TaskSceneListFragment extends AbstractTabFragment {
	/**
	 * The scene's server id is appended to form a per-scene help flag key, so a scene with id 42
	 * uses "task_scene_help_flag_42".
	 */
	private static final String TASK_SCENE_FLAG_PRE = "task_scene_help_flag_";
	
	/**
	 * This is passed to the pull-to-refresh controller as the page size that arrives in pullData
	 * as limit.
	 */
	private static final int PAGE_SIZE = 10;
	
	private LinearLayout _llFilterPopUp;
	
	private MultiSourceAdapter _adapter;
	
	private Button _btnGetNearbyTasks;
	private Button _btnGetAllTasks;
	
	private RefreshableView _rvTaskList;
	
	private ListViewPull2RefreshController<IListItemData> _lvP2RController;

	private ListView _lvTaskScenes;
	
	// 第一次定位时执行的dailog，一定在主线程用
	private ProgressDialog _dialogLocate;
	
	/**
	 * This is set from a request-302 result and consumed by getTaskSceneData to update or remove
	 * the matching list item.
	 */
	private ITaskInfo _processedData=null;
	/**
	 * Set on first resume before loading and again each time a page loads with network. A resume
	 * within one hour of it reuses the cached list.
	 */
	private Date _lastRefreshTime=null;
	
	/**
	 * The tapped scene is kept so that handleJumping can continue with it once the help screen
	 * returns.
	 */
	private AbstractTaskSceneData _currentSceneData;
	
	private final int _upRefreshId = 3;
	/**
	 * True during a pull-down refresh, which suppresses the blocking "getting tasks" message.
	 * onFinish in pullData, or cancelling the locating dialog, resets it.
	 */
	private boolean _upRefresh = false;
	
	/**
	 * Tracks whether the filter popup is shown, so popOrHideFilterDialog can toggle it.
	 */
	private boolean _filterPoped = false;
	
	private IGeoPoint _currentLocation = null;
	
	/**
	 * This is rebuilt whenever a load starts at offset 0, and reused for later pages.
	 */
	private PagingController<ITaskScene, ITaskScene> pagingController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.v3_fragment_task_list, container,
				false);
	}
	
	@Override
	public void onLayoutInit(Bundle bundle) {
		super.onLayoutInit(bundle);

		// The popup and its buttons are found in the activity's view hierarchy rather than this
		// fragment's.
		_llFilterPopUp = ((LinearLayout) getActivity().findViewById(R.id.ll_popup_dialog));

		_btnGetNearbyTasks = (Button) getActivity().findViewById(R.id.btn_popup_nearby_task);
		_btnGetNearbyTasks.setOnClickListener(_getNearByTasksOnClickListnener);

		// 目前无事情可做
		_btnGetAllTasks = (Button) getActivity().findViewById(R.id.btn_popup_all_task);
		// The all-tasks button gets only a grey background and no click listener.
		_btnGetAllTasks.setBackgroundColor(getResources().getColor(R.color.v3_grey_divider));

		_rvTaskList = (RefreshableView) getView().findViewById(R.id.rv_task_list);
		_rvTaskList.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag is set before locating so that pullData skips the blocking working
				// message for this load.
				_upRefresh = true;
				locateAndGetData();
			}
		}, _upRefreshId);
						
		_lvTaskScenes = (ListView) findViewById(R.id.lv_task);
		_adapter = new MultiSourceAdapter(this.getActivity(),
				new ClassListItemViewBuilderDispatcher() {
					@Override
					public Class<? extends IListItemViewBuilder> getViewBuilderClass(IListItemData obj) {
						// Only SingleTaskSceneData gets the single-scene builder. Multiple and
						// default scene data both use the multiple-scene builder.
						if (obj instanceof SingleTaskSceneData) {
							return SingleTaskSceneListItemViewBuilder.class;
						}
						return MultipleTaskSceneListItemViewBuilder.class;
					}
				});
		
		_adapter.onItemOperation().addEventListener(
				new IEventListener<ListItemViewEventObject>() {
					@Override
					public void processEvent(ListItemViewEventObject obj) {
						// Item events whose model is not a task scene are ignored.
						if (obj.getModel() instanceof AbstractTaskSceneData) {
							processTaskSceneOnClick((AbstractTaskSceneData) obj
									.getModel());
						}
					}
				});
		
		_lvTaskScenes.setAdapter(_adapter);
		
		_llHintEmptyList = (LinearLayout) findViewById(R.id.ll_hint_empty_list);
		// The empty-list hint stays hidden until a load finishes and updateTaskHint decides.
		_llHintEmptyList.setVisibility(View.GONE);
		
		initP2RController();
		
		// locateAndGetData calls _dialogLocate.show(), so the dialog must exist before any load
		// starts.
		createLoadingDialog();
		setTitleStyle();
	}
	
	@Override
	public void onTabResume() {
		super.onTabResume();
        
		// Each resume may trigger a reload or a local patch of the list, depending on age and
		// content.
		getTaskSceneData();
		setTitleStyle();
	}
	
	private void processTaskSceneOnClick(AbstractTaskSceneData data){
		_currentSceneData = data;
		// Help is shown only when this scene has help content and its flag is not yet set.
		// Otherwise the tap goes straight to the task screen.
		if (!hasShowHelp(data.getData()) && data.getData().getTaskSceneHelp()!=null) {
			showHelp(data);
		} else {
			handleJumping(data);
		}
	}
	
	private void handleJumping(AbstractTaskSceneData data){
		if (data instanceof SingleTaskSceneData) {
			processSingleTaskSceneOnClick((SingleTaskSceneData) data);
		} else {
			processMultiTaskSceneOnClick(data);
		}
	}
	
	private boolean hasShowHelp(ITaskScene scene){
		return SysFacade.getHelpConfig().getFlagAsBoolean(TASK_SCENE_FLAG_PRE+scene.getServerId());
	}
	
	private void showHelp(AbstractTaskSceneData data){
		// The flag is set before navigating, so each scene's help appears at most once, even if
		// the user backs out of it.
		SysFacade.getHelpConfig().setFlag(TASK_SCENE_FLAG_PRE+data.getData().getServerId());
		Bundle b = new Bundle();
		b.putSerializable("scene_data", data.getData());
		// Request code 1024 is matched in onActivityResult, which then resumes the jump for
		// _currentSceneData.
		navigateForResult(TaskSceneHelpActivity.class, b, 1024);
	}
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent bundle){
		// A 302 result with RESULT_OK carries the processed task under "processed_task". It is
		// only stored here and applied on the next resume.
		if (reqCode == 302){
			if (resCode == Activity.RESULT_OK){
				_processedData = (ITaskInfo)bundle.getSerializableExtra("processed_task");
			}else{
				LogHelper.log(this, "TEST RESULT in fragment result failed");
			}
		}else if (reqCode == 1024){
			LogHelper.log(this, "BACK from scenehelp activity");
			handleJumping(_currentSceneData);
		}
	}
	
	private void processSingleTaskSceneOnClick(SingleTaskSceneData data) {		
		ITaskInfo task = data.getData().getTaskInfo();
		
		// A scene without task info does nothing on tap.
		if (task != null) {
			task.setTaskScene(data.getData());
			// TODO: 绑定逻辑直接嵌在代码中，有没有办法做统一的注册方式？
			DI.getInstance(ITaskUIAllocator.class,
					DI.getInstance(ITaskInfoItemWrapper.class, task.getClass().getName())
							.wrap(task, null).getActionBinding())
					.allocateUI(task, this);
		}
	}

	private void processMultiTaskSceneOnClick(AbstractTaskSceneData data) {
		Bundle b = new Bundle();
		b.putSerializable("scene_data", data.getData());
		navigateTo(TaskListActivity.class, b);
	}
	
	private PagingController<ITaskScene, ITaskScene> buildPagingController(int ppage, boolean btestmode){
		// ppage and btestmode are passed straight through. The only source added is the DI binding
		// named "DefaultTaskScene".
		PagingController<ITaskScene, ITaskScene> controller = new PagingController<ITaskScene, ITaskScene>(ppage, btestmode, null);

		controller.addSource(DI.getInstance(
				new TypeLiteral<PagingController.PagingSource<ITaskScene, ITaskScene>>(){}, "DefaultTaskScene"));
		
		return controller;
	}
	
	private void initP2RController() {		
		_lvP2RController = new ListViewPull2RefreshController<IListItemData>(_lvTaskScenes, 
			(ImageView)getView().findViewById(R.id.iv_spinner), null, PAGE_SIZE,
				_adapter.getItems()){
			@Override
			protected void pullData(final int offset, final int limit) {	
				// The empty hint is hidden while loading; updateTaskHint in onFinish restores it.
				_llHintEmptyList.setVisibility(View.GONE);
				
				IEasyAsyncTaskWithUI easyTask = DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(TaskSceneListFragment.this)
				.setBackgroundRunnable(new IBackgroundRunnable() {

					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl control) throws Exception {
						LogHelper.log(TaskSceneListFragment.this, "Pulling Task data from " + String.valueOf(offset));

						// The network check runs on the background thread. Without network, no
						// fetch happens and the UI callback reports a failed load and shows a
						// toast.
						if (SysFacade.getSystemServiceManager() 
								.isNetworkAvailable()) {							
							// This fetch blocks the background thread until the paging controller
							// returns the requested slice.
							final List<IListItemData> data = getTaskSceneData(offset, limit, control);
							
							return new ICallbackRunnable() {
								@Override
								public void runOnUIThread() throws Exception {
									_lastRefreshTime = new Date();
									
									// Hands the page and its offset to the pull-to-refresh
									// controller, which was built over the adapter's own item
									// list.
									notifyLoadingStatusUpdate(true, data, offset);
									_adapter.notifyDataSetChanged();		
									
									// Help items in the list container are checked after the new
									// rows are bound.
									SysFacade.getHelpConfig().
										getHelpManager(View.class)
										.checkHelpItemsInContainer(TaskSceneListFragment.this.getView().findViewById(R.id.ll_task_list), null);
								}
							};

						} else {
							return new ICallbackRunnable() {
								@Override
								public void runOnUIThread() throws Exception {
									notifyLoadingStatusUpdate(false, null, offset);
									
									SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.network_fail));
								}
							};
						}
					}
				}).setTimeout(30000)
					.setOnFinishListener(new OnFinishListener() {
						@Override
						public void onFinish(int state) {
							// Any non-success state reports a failed load so the controller stops
							// waiting. The pull-down flag, spinner and empty hint are then reset
							// in every case.
							if(state != OnFinishListener.FINISH_STATE_SUCCESS){
								notifyLoadingStatusUpdate(false, null, offset);
							}							
							_upRefresh = false;
							_rvTaskList.finishRefreshing();
							
							updateTaskHint();
						}
					});
				// Only a first-page load not started by pull-down shows the blocking message.
				// Offset 10, or any pull-down, shows none.
				if (offset==0&&!_upRefresh)
					easyTask.setWorkingMessage("正在获取任务...");
				easyTask.executeParallelly();
			}
		};
	}

	public void getTaskSceneData(){
		Date now = new Date();
		// On first use the timestamp is set before loading, so the one-hour window starts now.
		if (_lastRefreshTime == null){
			_lastRefreshTime = now;
			locateAndGetData();
			return;
		}
		// 3600000 ms is one hour, so a list last loaded 61 minutes ago is reloaded, while one
		// loaded 59 minutes ago is reused.
		if (now.getTime() - _lastRefreshTime.getTime()>3600000L) {			
			locateAndGetData();
		}else{
			List<IListItemData> data = _adapter.getItems();
			if (data.size() > 0){
				if (_processedData!=null){
					int pos = 0;
					// Finds the first single-scene item whose task matches the processed one. It
					// removes the item when no tasks are left, otherwise copies the new count, and
					// stops at the first match.
					for (pos=0;pos < data.size();pos++){
						// Every item built by getTaskSceneData is an AbstractTaskSceneData, so
						// this cast holds for items loaded here.
						AbstractTaskSceneData sceneData = (AbstractTaskSceneData)data.get(pos);
						if (sceneData instanceof SingleTaskSceneData
							&& sceneData.getData().getTaskInfo().isSameTaskInfo(_processedData)){
							if (_processedData.getLeftNum() <= 0){
								data.remove(pos);
							}else{								
								sceneData.getData().getTaskInfo().setLeftNum(_processedData.getLeftNum());
							}
							break;
						}
					}
					_adapter.notifyDataSetChanged();
					updateTaskHint();
				}

			}else{
				// An empty list inside the hour still triggers a full reload.
				locateAndGetData();
			}
		}
	}
	
	private View.OnClickListener _filterBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popOrHideFilterDialog();
		}
	};
	
	private View.OnClickListener _getNearByTasksOnClickListnener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideFilterDialog();
			
			Bundle b = new Bundle();
			// TaskListActivity receives "search_nearby_task" set to true.
			b.putSerializable("search_nearby_task", true);
			navigateTo(TaskListActivity.class, b);
		}
	};
	
	private void createLoadingDialog() {
		_dialogLocate = new ProgressDialog(getActivity());		
		// The dialog comes from the DI-provided builder. It is cancelable so the user can abort
		// locating through the cancel listener set in locateAndGetData.
		_dialogLocate = DI.getInstance(IProgressDialogBuilder.class)
				.init(getActivity()).create();
		_dialogLocate.setMessage("正在查询任务...");
		_dialogLocate.setIndeterminate(true);
		_dialogLocate.setCancelable(true);

		// TODO: 是不是可以不再写一遍
		_dialogLocate.setOwnerActivity(getActivity());

	}
	
	private void locateAndGetData() {
		// The dialog is shown before locating starts. The location listener or the cancel listener
		// dismisses it.
		_dialogLocate.show();				

		final ILocationManager locationManager = SysFacade
				.getLocationManager();
		// Any running session is stopped so that start() below begins a fresh one for this
		// listener.
		if (locationManager.isStarted()) {
			locationManager.stop();
		}

		// Network-based locating is preferred only when the manager supports source selection.
		if (locationManager instanceof ISignalSourceSelector) {
			((ISignalSourceSelector) locationManager).setNetworkFirst();
		}

		final IEventListener<GenericEventObject<ILocation>> locListener = 
				new IEventListener<GenericEventObject<ILocation>>() {
			@Override
			public void processEvent(final GenericEventObject<ILocation> obj) {
				// For a non-null event, UI work is posted to the UI thread. A null item means the
				// fix failed: a toast is shown, but the list is still refreshed. After this first
				// event the listener is removed and locating stops.
				if (obj != null) {
					invokeOnUIThread(new Runnable(){
						@Override
						public void run() {
							if (_dialogLocate.isShowing()) {
								_dialogLocate.dismiss();
							}

							if (obj.getItem() == null) {
								SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.locating_failed));
							} else {
								_currentLocation = obj.getItem().getGeoPoint();
							}
							
							_lvP2RController.refreshData();
						}						
					});

					locationManager.onLocationReceived().removeEventListener(this);
					locationManager.stop();

				} else {
					// A null event closes the dialog, shows the failure toast and still refreshes
					// the list.
					if (_dialogLocate.isShowing()) {
						_dialogLocate.dismiss();
					}

					SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.locating_failed));
					_lvP2RController.refreshData();
				}
			}
		};

		// Cancelling detaches the listener and stops locating. The list is not refreshed; the
		// pull-down spinner is closed and the empty hint is updated.
		_dialogLocate.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				_upRefresh = false;
				_rvTaskList.finishRefreshing();

				locationManager.onLocationReceived().removeEventListener(
						locListener);
				locationManager.stop();					
				updateTaskHint();
			}
		});

		// The listener is registered before start(), so the first location event cannot be missed.
		locationManager.onLocationReceived().addEventListener(locListener);
		locationManager.start();
	}
	
	private LinearLayout _llHintEmptyList;
	
	private void updateTaskHint(){
		// The hint is visible exactly when the adapter holds zero items.
		if (_adapter.getItems().size() == 0){
			_llHintEmptyList.setVisibility(View.VISIBLE);
		}else{			
			_llHintEmptyList.setVisibility(View.GONE);
		}
	}
	
	private List<IListItemData> getTaskSceneData(int offset, int limit, IExecutionControl control){
		List<IListItemData> listData = new ArrayList<IListItemData>();
		
		// Offset 0, whether from a first load or a pull-down, starts a new paging controller so
		// paging restarts from the first page.
		if (pagingController == null || offset == 0) {
			pagingController = buildPagingController(0, false);
		}
		
		for (ITaskScene scene : pagingController
				.retrieveOrganizedData(offset, limit, control)
				.getSampleItems()) {
			// Scenes of unknown type become DefaultTaskSceneData. These are drawn with the
			// multiple-scene builder and, on tap, open TaskListActivity like a multiple scene.
			if (scene.getType() == ITaskScene.SINGLE_TASK_SCENE_TYPE){				
				listData.add(new SingleTaskSceneData(scene));
			}else if (scene.getType() == ITaskScene.MULTIPLE_TASK_SCENE_TYPE){
				listData.add(new MultipleTaskSceneData(scene));
			}else{
				listData.add(new DefaultTaskSceneData(scene));
			}
		}
		
		return listData;
	}
	
	private void popOrHideFilterDialog(){
		// A second call while the popup is shown hides it. Otherwise the popup is made visible and
		// faded in.
		if (_filterPoped){
			hideFilterDialog();
		}else{
			_filterPoped = true;
			_llFilterPopUp.setVisibility(View.VISIBLE);
			AnimationHelper.anim(getActivity(), _llFilterPopUp, R.anim.transparent_in_0_95);
		}
	}
	
	private void hideFilterDialog(){
		_filterPoped=false;
		// The fade-out animation starts, but the view is set to GONE at once.
		AnimationHelper.anim(getActivity(), _llFilterPopUp, R.anim.transparent_out_95_0);
		_llFilterPopUp.setVisibility(View.GONE);
	}
	
	/**
	 * Styles the activity's task-type headers: the micro-task tab is bold with its line drawable,
	 * and the mark-task tab is normal with the blank line. This is reapplied on every resume.
	 */
	private void setTitleStyle() {
		Button btnMicroTaskTab = (Button) getActivity().findViewById(
				R.id.btn_micro_task_tab);
		Button btnMarkTaskTab = (Button) getActivity().findViewById(
				R.id.btn_mark_task_tab);
		btnMicroTaskTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		btnMarkTaskTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

		TextView lineMicroTaskTab = (TextView) getActivity().findViewById(
				R.id.line_micro_task_tab);
		TextView lineMarkTaskTab = (TextView) getActivity().findViewById(
				R.id.line_mark_task_tab);
		lineMicroTaskTab.setBackgroundResource(R.drawable.v4_tab_line);
		lineMarkTaskTab.setBackgroundResource(R.drawable.v4_tab_line_blank);

	}
}
