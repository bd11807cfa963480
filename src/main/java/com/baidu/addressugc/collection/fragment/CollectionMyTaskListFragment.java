/*
 * Shows the user's collection tasks as a paged list, five at a time, with pull-to-refresh, an
 * ascending/descending toggle and a three-option order-type drop-down. The pull-to-refresh
 * controller calls pullData with an offset and limit. pullData starts an async task that checks
 * the network, calls getTaskData to query CollectionTaskService using the current orderType and
 * sortType, and hands the wrapped items back to the controller on the UI thread. The fields
 * orderType, sortType and upRefresh are shared between the click listeners and that task; every
 * sort or order change calls refreshData. onLayoutInit must run before onTabResume, because it
 * creates the adapter and controller that onTabResume uses. Tapping a row opens the task detail
 * activity for a result.
 */
package com.baidu.addressugc.collection.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.collection.task.view.builder.DefaultCollectionMyTaskListItemViemBuilder;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.android.collection.activity.CollectionTaskInfoActivity;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.model.task.CollectionMyTaskScheduleItem;
import com.baidu.android.collection.model.view.CollectionMyTaskData;
import com.baidu.android.collection.ui.TitleBarController;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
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

public class CollectionMyTaskListFragment extends AbstractTabFragment {

	private CollectionTaskService collectionService;
	private ListViewPull2RefreshController<IListItemData> lvP2RController;

	private ListView lvTaskScenes;
	private TextView tvHintEmptyList;
	private TextView orderSpinner;
	private TextView orderItem1;
	private TextView orderItem2;
	private TextView orderItem3;

	/**
	 * Identifier passed to RefreshableView together with the pull listener in onLayoutInit.
	 */
	private final int upRefreshId = 666;
	private RefreshableView rvTaskList;
	private ImageButton sortRverseBtn;
	private LinearLayout orderContent;

	private MultiSourceAdapter adapter;
	/**
	 * Page size given to the controller, which passes it back as the limit to pullData; e.g. the
	 * second page arrives as offset 5, limit 5.
	 */
	private static final int PAGE_SIZE = 5;
	private ProgressDialog dialogLocate;
	/**
	 * Set on each successful page load.
	 */
	private Date lastRefreshTime = null;
	/**
	 * True while a pull-gesture refresh is in flight. pullData reads it to skip the blocking
	 * working message, and onFinish clears it.
	 */
	private boolean upRefresh = false;
	/**
	 * Index 0 to 2 of the selected child in orderContent, sent to the service as the order type.
	 */
	private int orderType = 0; // 排序类型
	/**
	 * Must change together with sortStr; only the sort-reverse listener updates them, and always
	 * as a pair.
	 */
	private int sortType = 1; // 0升序，1降序
	private String sortStr = "desc"; // 与sortType对应
	private Drawable spinnerOpenImg;
	private Drawable spinnerCloseImg;
	private Drawable selectedConfirm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SysFacade.getStatisticsManager().logEvent(this.getActivity(), "CollectionTab", "create_view");
		return inflater.inflate(R.layout.collection_fragment_my_task_schedule, container, false);
	}

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		// Order matters below: the adapter and list view must exist before initP2RController,
		// because the controller is built from lvTaskScenes and shares adapter.getItems() as its
		// item list.
		super.onLayoutInit(savedInstanceState);
		TitleBarController titleCtrl = new TitleBarController(this);
		titleCtrl.setTitle("我的任务");
		titleCtrl.configLeftImageButton(getResources().
				getDrawable(R.drawable.collection_title_back), btnBackOnClickListener);
		sortRverseBtn = (ImageButton) findViewById(R.id.collection_sort_reverse);
		sortRverseBtn.setOnClickListener(btnSortReverseOnClickListener);
		initSpinner();
		rvTaskList = (RefreshableView) getView().findViewById(R.id.rv_collection_task_list);
		rvTaskList.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				LogHelper.log(CollectionMyTaskListFragment.this, "only pull refresh");
				// Setting the flag before refreshData lets pullData at offset 0 skip the working
				// message, since the pull header already shows progress.
				upRefresh = true;
				lvP2RController.refreshData();
			}
		}, upRefreshId);
		lvTaskScenes = (ListView) findViewById(R.id.lv_task);
		adapter = new MultiSourceAdapter(getActivity(), new ClassListItemViewBuilderDispatcher() {

			@Override
			public Class<? extends IListItemViewBuilder> getViewBuilderClass(IListItemData item) {
				// Every row uses the same builder class, whatever the item type.
				return DefaultCollectionMyTaskListItemViemBuilder.class;
			}
		});
		adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {
			@Override
			public void processEvent(ListItemViewEventObject eventArgs) {
				// Only CollectionMyTaskData models open task details; other models passed with the
				// event are ignored.
				if (eventArgs.getModel() instanceof CollectionMyTaskData) {
					processTaskSceneOnClick((CollectionMyTaskData) eventArgs.getModel());
				}
			}
		});
		lvTaskScenes.setAdapter(adapter);
		tvHintEmptyList = (TextView) findViewById(R.id.tv_hint_empty_list);
		tvHintEmptyList.setVisibility(View.GONE);

		initP2RController();
		createLoadingDialog();
	}

	@Override
	public void onTabResume() {
		// Repeats the title, sort button and spinner setup each time the tab is shown, then
		// reloads through refreshData. The order-type drop-down listeners and drawables are
		// reattached each time.
		super.onTabResume();
		TitleBarController titleCtrl = new TitleBarController(this.getActivity());
		titleCtrl.setTitle("我的任务");
		titleCtrl.configLeftImageButton(getResources().
				getDrawable(R.drawable.collection_title_back), btnBackOnClickListener);
		sortRverseBtn = (ImageButton) findViewById(R.id.collection_sort_reverse);
		sortRverseBtn.setOnClickListener(btnSortReverseOnClickListener);
		initSpinner();
		lvP2RController.refreshData();

	}

	private View.OnClickListener btnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();

		}
	};

	private void createLoadingDialog() {
		dialogLocate = new ProgressDialog(getActivity());

		dialogLocate = DI.getInstance(IProgressDialogBuilder.class)
				.init(this.getActivity()).create();
		// Configured as indeterminate and not cancelable by the user, owned by the hosting
		// activity.
		dialogLocate.setMessage("正在查询任务...");
		dialogLocate.setIndeterminate(true);
		dialogLocate.setCancelable(false);
		dialogLocate.setOwnerActivity(this.getActivity());
	}

	private void processTaskSceneOnClick(CollectionMyTaskData model) {
		showTaskInfo(model);
	}

	private void showTaskInfo(CollectionMyTaskData model) {
		Bundle oArguments = new Bundle();
		oArguments.putSerializable("task_info", model.getData());
		// The task record from model.getData() goes under the key "task_info", and the result
		// comes back under TASK_INFO_REQUEST.
		this.navigateForResult(CollectionTaskInfoActivity.class, oArguments, CollectionTaskInfoActivity.TASK_INFO_REQUEST);
	}

	private void initP2RController() {
		// The controller shares the adapter's own item list, so data it adds through
		// notifyLoadingStatusUpdate shows up once adapter.notifyDataSetChanged runs.
		lvP2RController = new ListViewPull2RefreshController<IListItemData>(
				lvTaskScenes, (ImageView) getView()
				.findViewById(R.id.iv_spinner), null, PAGE_SIZE, adapter.getItems()) {

			@Override
			protected void pullData(final int offset, final int limit) {
				LogHelper.log(CollectionMyTaskListFragment.this, "current offset is: " + String.valueOf(offset));
				// The empty-list hint stays hidden while loading; updateTaskHint in onFinish
				// decides whether to show it again.
				tvHintEmptyList.setVisibility(View.GONE);
				final IEasyAsyncTaskWithUI task = DI.getInstance(IEasyAsyncTaskWithUI.class)
						.setHost(CollectionMyTaskListFragment.this).
								setBackgroundRunnable(new IBackgroundRunnable() {

							@Override
							public ICallbackRunnable runOnBackgroundThread(IExecutionControl
																				   backgroundThreadExecControl) throws Exception {
								LogHelper.log(CollectionMyTaskListFragment.this,
										"Pulling Task data from " + String.valueOf(offset));
								// Without a network the service is never called: the callback
								// reports a failed load for this offset and shows the
								// network-failure toast.
								if (!SysFacade.getSystemServiceManager().isNetworkAvailable()) {
									return new ICallbackRunnable() {

										@Override
										public void runOnUIThread() throws Exception {
											notifyLoadingStatusUpdate(false, null, offset);
											SysFacade.showToast(SysFacade.getResourceManager().
													getString(R.string.network_fail));
										}
									};
								}

								final List<IListItemData> data =
										getTaskData(offset, limit, backgroundThreadExecControl);
								return new ICallbackRunnable() {

									@Override
									public void runOnUIThread() throws Exception {
										// Success path, run on the UI thread: record the time,
										// hand the page to the controller for this offset, then
										// redraw the list and run the help-item check on the
										// task-list container.
										lastRefreshTime = new Date();
										notifyLoadingStatusUpdate(true, data, offset);
										adapter.notifyDataSetChanged();
										//仅在成功的情况下做首次展示

										SysFacade.getHelpConfig().getHelpManager(View.class).
												checkHelpItemsInContainer(CollectionMyTaskListFragment.this.getView().
														findViewById(R.id.ll_task_list), null);
									}
								};
							}
						}).setTimeout(30000).setOnFinishListener(new OnFinishListener() {

							@Override
							public void onFinish(int status) {
								// Any status other than success reports this offset as failed. In
								// every case the flag is cleared, the pull animation ends and the
								// empty hint is recomputed.
								if (status != OnFinishListener.FINISH_STATE_SUCCESS) {
									int finishOffset = offset;
									notifyLoadingStatusUpdate(false, null, finishOffset);
								}
								upRefresh = false;
								rvTaskList.finishRefreshing();
								updateTaskHint();
							}
						});
				// The working message appears only for the first page of a load not started by the
				// pull gesture, such as a tab resume or a sort change. Later pages (offset 5, 10,
				// …) and gesture refreshes load without it.
				if (offset == 0 && !upRefresh) {
					task.setWorkingMessage("正在获取任务...");
				}
				task.executeParallelly();
			}
		};
	}

	private void updateTaskHint() {
		// Based on the adapter's item count, so after a failed first load with no items the "no
		// tasks" hint is shown.
		if (adapter.getItems().size() == 0) {
			tvHintEmptyList.setText(R.string.task_null_alert);
			tvHintEmptyList.setVisibility(View.VISIBLE);
		} else {
			tvHintEmptyList.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the background thread and passes the current orderType and sortType to the service
	 * along with the offset and page size. A null list from the service yields an empty page
	 * rather than a null.
	 */
	private List<IListItemData> getTaskData(int startIndex, int pageSize,
											IExecutionControl backgroundThreadExecControl) {
		List<IListItemData> data = new ArrayList<IListItemData>();
		ArrayList<CollectionMyTaskScheduleItem> items = getCollectionService().
				getMyTaskSchedule(backgroundThreadExecControl, startIndex, pageSize, orderType, sortType).getList();
		if (items == null)
			return data;
		for (CollectionMyTaskScheduleItem item : items) {
			CollectionMyTaskData taskData = new CollectionMyTaskData(item);
			data.add(taskData);
		}
		return data;
	}

	private CollectionTaskService getCollectionService() {
		// Created on first use, which happens on the background thread inside getTaskData; later
		// calls reuse the same instance.
		if (collectionService == null) {
			collectionService = new CollectionTaskService();
		}
		return collectionService;
	}

	// 设置自定义spinner样式
	private void initSpinner() {
		// The three items are looked up by ID here, but changeOutwardWhenSelected reaches them as
		// orderContent's first three children, so the layout's child order must match item1 to
		// item3.
		orderContent = (LinearLayout) findViewById(R.id.order_type_content);
		orderItem1 = (TextView) findViewById(R.id.order_type_item1);
		orderItem2 = (TextView) findViewById(R.id.order_type_item2);
		orderItem3 = (TextView) findViewById(R.id.order_type_item3);

		orderSpinner = (TextView) findViewById(R.id.order_spinner);
		orderSpinner.setOnClickListener(btnSpinnerOnClickListener);
		orderItem1.setOnClickListener(btnSpinnerItem1OnClickListener);
		orderItem2.setOnClickListener(btnSpinnerItem2OnClickListener);
		orderItem3.setOnClickListener(btnSpinnerItem3OnClickListener);

		spinnerOpenImg = this.getResources().getDrawable(R.drawable.collection_spinner_arrow_up);
		// Bounds are set from each drawable's minimum size because setCompoundDrawables draws with
		// the bounds already on the drawable.
		spinnerOpenImg.setBounds(0, 0, spinnerOpenImg.getMinimumWidth(), spinnerOpenImg.getMinimumHeight());

		spinnerCloseImg = this.getResources().getDrawable(R.drawable.collection_spinner_arrow_down);
		spinnerCloseImg.setBounds(0, 0, spinnerCloseImg.getMinimumWidth(), spinnerCloseImg.getMinimumHeight());

		selectedConfirm = this.getResources().getDrawable(R.drawable.collection_order_type_confirm);
		selectedConfirm.setBounds(0, 0, selectedConfirm.getMinimumWidth(), selectedConfirm.getMinimumHeight());
	}

	private View.OnClickListener btnSpinnerOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the drop-down: when it is invisible it becomes visible and clickable and the
			// arrow points up; otherwise it is hidden and not clickable and the arrow points down.
			if (orderContent.getVisibility() == View.INVISIBLE) {
				orderSpinner.setCompoundDrawables(null, null, spinnerOpenImg, null);
				orderContent.setClickable(true);
				orderContent.setVisibility(View.VISIBLE);
			} else {
				orderSpinner.setCompoundDrawables(null, null, spinnerCloseImg, null);
				orderContent.setClickable(false);
				orderContent.setVisibility(View.INVISIBLE);
			}
		}
	};

	private View.OnClickListener btnSortReverseOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the sort between ascending and descending: from "asc" it goes to "desc" with
			// sortType 1 and the down icon; from anything else it goes to "asc" with sortType 0
			// and the up icon. Then it reloads.
			if (sortStr == "asc") {
				sortStr = "desc";
				sortType = 1;
				sortRverseBtn.setImageResource(R.drawable.collection_btn_sort_down);
			} else {
				sortStr = "asc";
				sortType = 0;
				sortRverseBtn.setImageResource(R.drawable.collection_btn_sort_up);
			}
			lvP2RController.refreshData();
		}
	};

	private View.OnClickListener btnSpinnerItem1OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The three drop-down items map to orderType 0, 1 and 2 in layout order.
			changeOutwardWhenSelected(0);
		}
	};

	private View.OnClickListener btnSpinnerItem2OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeOutwardWhenSelected(1);
		}
	};

	private View.OnClickListener btnSpinnerItem3OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeOutwardWhenSelected(2);
		}
	};

	private void changeOutwardWhenSelected(int type) {
		// Restyles all three rows: the chosen one gets a blue background, white text and the check
		// drawable, and the others are reset to black on white. For example, type 1 highlights the
		// second child.
		for (int i = 0; i < 3; i++) {
			TextView itemView = (TextView) orderContent.getChildAt(i);
			if (i == type) {
				// Choosing the item whose text already matches the spinner label returns early,
				// leaving the drop-down open and skipping the reload.
				if (itemView.getText().equals(orderSpinner.getText())) {
					return;
				}
				orderSpinner.setText(itemView.getText());
				itemView.setCompoundDrawables(null, null, selectedConfirm, null);
				itemView.setTextColor(Color.parseColor("#ffffff"));
				itemView.setBackgroundColor(Color.parseColor("#1f89df"));

			} else {
				itemView.setCompoundDrawables(null, null, null, null);
				itemView.setTextColor(Color.parseColor("#000000"));
				itemView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}
		// Commits the new order type, closes the drop-down with the down arrow, and reloads so
		// pullData queries with the new type.
		orderType = type;
		orderSpinner.setCompoundDrawables(null, null, spinnerCloseImg, null);
		orderContent.setVisibility(View.INVISIBLE);
		lvP2RController.refreshData();
	}
}
