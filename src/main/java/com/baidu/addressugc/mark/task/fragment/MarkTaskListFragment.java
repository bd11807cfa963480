/*
 * Lists mark tasks in a paged, pull-to-refresh ListView and opens a task's info screen when a row
 * is tapped. A load first locates the device: locateAndGetData shows a dialog, prefers GPS, waits
 * for one location event and then asks the ListViewPull2RefreshController to refresh. The
 * controller's pullData fetches pages of PAGE_SIZE tasks from MarkTaskService on a background
 * thread. On each tab resume, getTaskData reloads for the first load, after more than an hour, or
 * when the list is empty; otherwise it patches the row of the task returned by the info screen.
 * _upRefresh marks a pull-down refresh so its load shows no working message.
 */
package com.baidu.addressugc.mark.task.fragment;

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
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.task.activity.MarkTaskInfoActivity;
import com.baidu.addressugc.mark.task.model.IMarkTask;
import com.baidu.addressugc.mark.task.model.view.MarkTaskData;
import com.baidu.addressugc.mark.task.view.builder.DefaultMarkTaskListItemViemBuilder;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.customized.RefreshableView;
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
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Fragment listing the mark tasks
public class MarkTaskListFragment extends AbstractTabFragment {
	
	// Instance List scene.
	private ListView _lvTaskScenes;

	// Pull-to-refresh controller of the task list
	private ListViewPull2RefreshController<IListItemData> _lvP2RController;

	// Instantiate Adapter
	private MultiSourceAdapter _adapter; 
	
	// Hint shown when the list is empty
	private LinearLayout _llHintEmptyList;
	
	/**
	 * Identifier passed to RefreshableView together with the pull listener.
	 */
	private final int _upRefreshId = 3;

	/**
	 * Shown while locating; cancelling it aborts the locate without loading the list.
	 */
	private ProgressDialog _dialogLocate;

	// Instantiate collection task data service
	private MarkTaskService markService;
	
	private RefreshableView _rvTaskList;
	
	private static final int PAGE_SIZE = 10;
	
	/**
	 * Task returned by the info screen with RESULT_OK; getTaskData matches it by id against the
	 * list rows.
	 */
	private IMarkTask _processedData = null;
	
	/**
	 * Null until the first load, which makes getTaskData start with a locate; later set whenever a
	 * page arrives over the network.
	 */
	private Date _lastRefreshTime = null;
	
	/**
	 * True from the pull gesture until the page load finishes or the locate dialog is cancelled.
	 */
	private boolean _upRefresh = false;;
	
	/**
	 * Point of the last location received; a failed locate leaves the previous value in place.
	 */
	private IGeoPoint _currentLocation = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.mark_fragment_task_list, container, false);
	}

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		
		// Set refresh listener
		_rvTaskList = (RefreshableView) getView().findViewById(R.id.rv_mark_task_list);
		_rvTaskList.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Set before locating so that pullData, reached after the location event, skips
				// the working message for this load.
				_upRefresh = true;
				locateAndGetData();
			}
		}, _upRefreshId);
		
		_lvTaskScenes = (ListView) findViewById(R.id.lv_task);
		
		// Fill data to Adapter
		_adapter = new MultiSourceAdapter(getActivity(), new ClassListItemViewBuilderDispatcher(){

			@Override
			public Class<? extends IListItemViewBuilder> getViewBuilderClass(IListItemData data) {
				
				// All items use the default mark task item view
				return DefaultMarkTaskListItemViemBuilder.class;
			}
		});
		_adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {
			
			@Override
			public void processEvent(ListItemViewEventObject event) {
				
				// Row events whose model is not a MarkTaskData are ignored.
				if (event.getModel() instanceof MarkTaskData) {
					processTaskSceneOnClick((MarkTaskData) event.getModel());
				}
			}
		});
		
		_lvTaskScenes.setAdapter(_adapter);
		

		// Hint shown when the list is empty
		_llHintEmptyList = (LinearLayout) findViewById(R.id.ll_hint_empty_list);
		// Set the Visibility uninitialized hints to prevent it from affecting the normal page
		_llHintEmptyList.setVisibility(View.GONE);

		// Needs both _lvTaskScenes and _adapter, so it must come after they are set.
		initP2RController();

		// Create the locating progress dialog
		createLoadingDialog();
		
		// Set the title style
		setTitleStyle();
	}

	@Override
	public void onTabResume() {

		super.onTabResume();

		// When tab switching, get the task data from the service and refresh listview
		getTaskData();
		
		setTitleStyle();
	}

	/**
	 * Handle item click
	 */
	private void processTaskSceneOnClick(MarkTaskData data) {
		
		showTaskInfo(data);		
	}
	
	private void showTaskInfo(MarkTaskData data) {
		
		Bundle bundle = new Bundle();
		// The row's task is passed serialized under "task_info", and the reply comes back to
		// onActivityResult under TASK_INFO_REQUEST.
		bundle.putSerializable("task_info", data.getData());
		navigateForResult(MarkTaskInfoActivity.class, bundle, MarkTaskInfoActivity.TASK_INFO_REQUEST);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent bundle) {
		super.onActivityResult(reqCode, resCode, bundle);
		// The task as the info screen last fetched it; the next getTaskData() updates its row.
		if (reqCode == MarkTaskInfoActivity.TASK_INFO_REQUEST && resCode == Activity.RESULT_OK) {
			_processedData = (IMarkTask) bundle.getSerializableExtra("processed_task");
		}
	}
	

	private void initP2RController() {

		// Built over the list view, the spinner image, a page size of 10 and the adapter's item
		// list; the controller calls pullData with the offset and limit of each page it wants.
		_lvP2RController = new ListViewPull2RefreshController<IListItemData>(
				_lvTaskScenes, (ImageView) getView().findViewById(R.id.iv_spinner), null, PAGE_SIZE, _adapter.getItems()) {
			@Override
			protected void pullData(final int offset, final int limit) {

				// The hint is hidden during loading; updateTaskHint in the finish listener shows
				// it again if the list ends up empty.
				_llHintEmptyList.setVisibility(View.GONE);
				IEasyAsyncTaskWithUI ui = DI.getInstance(IEasyAsyncTaskWithUI.class)
						.setHost(MarkTaskListFragment.this)
						.setBackgroundRunnable(new IBackgroundRunnable() {

							@Override
							public ICallbackRunnable runOnBackgroundThread(
									IExecutionControl executionControl)
											throws Exception {
								
								LogHelper.log(MarkTaskListFragment.this,
										"Pulling Task data from " + String.valueOf(offset));
								
								// Judging whether the network is available
								if (SysFacade.getSystemServiceManager().isNetworkAvailable()) {
									
									final List<IListItemData> data = getTaskData(offset, limit, executionControl);
									return new ICallbackRunnable() {
										@Override
										public void runOnUIThread() throws Exception {
											
											// Records the fetch time that the one-hour check in
											// getTaskData compares against.
											_lastRefreshTime = new Date();
											
											notifyLoadingStatusUpdate(true, data, offset);
											_adapter.notifyDataSetChanged();

											// Check whether new content needs to be shown to users
											SysFacade.getHelpConfig().getHelpManager(View.class)
													.checkHelpItemsInContainer(MarkTaskListFragment.this.getView().findViewById(R.id.ll_task_list), null);
										}
									};
								} else {

									return new ICallbackRunnable() {
										@Override
										public void runOnUIThread() throws Exception {

											notifyLoadingStatusUpdate(false, null, offset);
											SysFacade.showToast(SysFacade.getResourceManager()
													.getString(R.string.network_fail));
										}
									};

								}
							}

						}).setTimeout(30*1000).setOnFinishListener(new OnFinishListener() {
							@Override
							public void onFinish(int state) {
								// A success was already reported by the UI callback, so only
								// non-success finishes report a failure here.
								if (state != FINISH_STATE_SUCCESS) {
									notifyLoadingStatusUpdate(false, null, offset);
								}
								
								// These steps run after every load, successful or not: clear the
								// pull flag, stop the pull animation and update the hint.
								_upRefresh = false;
								
								_rvTaskList.finishRefreshing();
								updateTaskHint();
							}
						});

				// The working message appears only for the first page of a load that did not come
				// from a pull. For example, offset 0 after a tab resume shows it, while offset 0
				// from a pull or offset 10 for the next page does not.
				if (offset == 0) {
					if (!_upRefresh)
						ui.setWorkingMessage("正在获取任务...");
				}
				ui.executeParallelly();
			}
		};
	}
	
	/**
	 * Decides on each tab resume whether to reload the list through a locate or only patch the row
	 * of the processed task. Without a reload, the adapter is refreshed and the hint is updated
	 * only when there are rows and a processed task exists.
	 */
	public void getTaskData() {
		
		Date now = new Date();
		
		// When open up first time, directly get GPS data, otherwise use the built-in data
		if (_lastRefreshTime == null) {
			
			// Set at once so later calls take the time check instead of this first-load branch.
			_lastRefreshTime = now;
			locateAndGetData();
			
			return;
		}
		
		// Judging current time and last time gap, if more than 1 hour gap, then request new data
		if (now.getTime() - _lastRefreshTime.getTime() > 1 * 60 * 60 * 1000) {
			locateAndGetData();
		} else {
			
			// Judging the _adapter is empty or not, it is empty, then request, otherwise directly load the original data
			List<IListItemData> adapterList = _adapter.getItems();
			
			if (adapterList.size() > 0) {
				
				// Update the item of the processed task
				if (_processedData != null) {
					
					// i advances only on rows that do not match; the loop stops at the first
					// match, so removing a row never skips another.
					for (int i=0; i<adapterList.size();) {
					
						MarkTaskData data = (MarkTaskData) adapterList.get(i);
						
						if (data instanceof MarkTaskData) {
							
							IMarkTask info = data.getData();
							
							if (info.getId() == _processedData.getId()) {
								
								// An item with no pages left is dropped; otherwise its left count
								// is copied from the processed task.
								if (_processedData.getPageCount() <= 0) 
									adapterList.remove(i);
								else
									info.setPageCount(_processedData.getPageCount());
								break;
							}
						} 
						
						i++;
					}
					
					_adapter.notifyDataSetChanged();
					
					// Update hints
					updateTaskHint();
				}
			} else {
				// An empty list is reloaded even within the hour.
				locateAndGetData();		
			}
		}
	}

	/**
	 * Create progress dialog
	 */
	private void createLoadingDialog() {

		_dialogLocate = new ProgressDialog(getActivity());

		// The dialog kept is the one built by the injected IProgressDialogBuilder.
		_dialogLocate = DI.getInstance(IProgressDialogBuilder.class)
				.init(getActivity())
				.create();
		_dialogLocate.setMessage("正在查询任务...");
		_dialogLocate.setIndeterminate(true);
		// Cancelable so the user can back out of locating; the cancel handling is installed by
		// locateAndGetData.
		_dialogLocate.setCancelable(true);
		_dialogLocate.setOwnerActivity(getActivity());
	}

	/**
	 * Locate, then load the task data
	 */
	private void locateAndGetData() {

		// The dialog stays up until a location event arrives or the user cancels it.
		_dialogLocate.show();

		final ILocationManager locationManager = SysFacade.getLocationManager();

		// A running manager is stopped so it restarts with the signal choice made below.
		if (locationManager.isStarted()) {
			locationManager.stop();
		}

		// Only managers that implement ISignalSourceSelector are switched to GPS first.
		if (locationManager instanceof ISignalSourceSelector) {
			((ISignalSourceSelector) locationManager).setGPSFirst();
		}

		final IEventListener<GenericEventObject<ILocation>> locListener = new IEventListener<GenericEventObject<ILocation>>() {

			@Override
			public void processEvent(final GenericEventObject<ILocation> event) {

				// A non-null event may still carry no location; in that case a toast is shown, and
				// the list reloads either way.
				if (event != null) {
					invokeOnUIThread(new Runnable() {
						@Override
						public void run() {

							if (_dialogLocate.isShowing()) {
								_dialogLocate.dismiss();
							}

							if (event.getItem() == null) {
								SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.locating_failed));
							}
							else {
								_currentLocation = event.getItem().getGeoPoint();
							}
							
							_lvP2RController.refreshData();
						}
					});

					// The listener removes itself and stops the manager, so each call handles
					// exactly one event; the UI work is posted to the UI thread first.
					locationManager.onLocationReceived().removeEventListener(this);
					locationManager.stop();

				} else {
					invokeOnUIThread(new Runnable() {
						@Override
						public void run() {

							if (_dialogLocate.isShowing()) {
								_dialogLocate.dismiss();
							}

							SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.locating_failed));
							_lvP2RController.refreshData();
						}
					});

					locationManager.onLocationReceived().removeEventListener(this);
					locationManager.stop();
				}
			}
		};

		// The dialog is reused, so each call replaces the cancel listener with one bound to this
		// call's locListener.
		_dialogLocate.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				_upRefresh = false;
				_rvTaskList.finishRefreshing();
				// Removing the listener means a location arriving after cancel does not trigger a
				// refresh.
				locationManager.onLocationReceived().removeEventListener(locListener);
				locationManager.stop();
				
				// Before the location is received, cancel the dialog, update the hint display
				updateTaskHint();
			}
		});

		// The listener is registered before start so the first location event is not missed.
		locationManager.onLocationReceived().addEventListener(locListener);
		locationManager.start();
	}

	/**
	 * Corresponding information provided by the hint text
	 */
	private void updateTaskHint() {
		
		if (_adapter.getItems().size() == 0) {
			_llHintEmptyList.setVisibility(View.VISIBLE);
		} else
			_llHintEmptyList.setVisibility(View.GONE);
	}
	
	/**
	 * Fill collection tasks data
	 */
	private List<IListItemData> getTaskData(int offset, int limit, 
			IExecutionControl executionControl) {
		
		// Runs on the background thread inside pullData; the service is created on first use.
		List<IListItemData> taskData = new ArrayList<IListItemData>();
		
		// Judging collection task data service is null or not before fetching
		if (markService == null) {
			markService = new MarkTaskService();
		}
		
		// Fetching collect task list data
		for (IMarkTask info : markService.getTaskList("id", false,
				offset, limit, executionControl).getSampleItems()) {
			taskData.add(new MarkTaskData(info));
		}
		
		return taskData;
	}
	
	/**
	 * Makes the mark task tab bold with the solid underline and the micro task tab normal with the
	 * blank line. The views are looked up in the host activity, so its layout must contain these
	 * ids.
	 */
	private void setTitleStyle() {
		
		Button tabMicroTask = (Button) getActivity().findViewById(R.id.btn_micro_task_tab);
		Button tabMarkTask = (Button) getActivity().findViewById(R.id.btn_mark_task_tab);

		tabMicroTask.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		tabMarkTask.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		TextView lineMicroTask = (TextView) getActivity().findViewById(R.id.line_micro_task_tab);
		TextView lineMarkTask = (TextView) getActivity().findViewById(R.id.line_mark_task_tab);
		
		lineMicroTask.setBackgroundResource(R.drawable.v4_tab_line_blank);
		lineMarkTask.setBackgroundResource(R.drawable.v4_tab_line);
	}
	
}
