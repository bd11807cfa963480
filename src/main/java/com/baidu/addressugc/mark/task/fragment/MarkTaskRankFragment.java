/*
 * Shows the ranking list for one mark task. onLayoutInit sets up a single-builder adapter, reads
 * the task id and the IMarkTask stored under "mark_info" from the arguments, then calls bindData;
 * onResume calls bindData again. bindData fetches the ranks from MarkTaskService in the background
 * and wraps each in MarkTaskRankData carrying the task's unit page count. On the UI thread it
 * replaces the adapter's items with the new list. A failed load is only logged.
 */
package com.baidu.addressugc.mark.task.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.task.activity.MarkTaskInfoActivity;
import com.baidu.addressugc.mark.task.model.IMarkTask;
import com.baidu.addressugc.mark.task.model.IMarkTaskRank;
import com.baidu.addressugc.mark.task.model.view.MarkTaskRankData;
import com.baidu.addressugc.mark.task.view.builder.MarkTaskRankListItemViemBuilder;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务排名界面
 * 
 */
public class MarkTaskRankFragment extends AbstractTabFragment {

	/** 本地常量定义区，包含static常量、final常量的声明 */

	/** Intent传递key常量 */
	public static final String MARK_ID = "mark_id";
	
	/** 列表UI控件 */
    private ListView _lvTaskRank;
    /**
     * Its items are replaced on each successful load rather than appended to.
     */
    private MultiSourceAdapter _adapter;
    
    /** 众包任务服务类 */
 	private MarkTaskService markService;
 	
 	/**
 	 * Stays null when no arguments bundle is given, and is passed as is to getTaskRankList.
 	 */
 	private Long mMarkId;
 	/**
 	 * Supplies the unit page count copied onto every rank row; getTaskRank needs it non-null
 	 * whenever the service returns any rank.
 	 */
 	private IMarkTask mMarkTaskInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mark_fragment_task_rank, container,
				false);
	}

	@Override
	public void onLayoutInit(final Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		_lvTaskRank = (ListView) findViewById(R.id.lv_mark_task_rank);
		_adapter = new MultiSourceAdapter(getActivity(),
				new ClassListItemViewBuilderDispatcher() {
					@Override
					public Class<? extends IListItemViewBuilder> getViewBuilderClass(
							final IListItemData data) {
						return MarkTaskRankListItemViemBuilder.class;
					}
				});

		_lvTaskRank.setAdapter(_adapter);
		
		// Read after the adapter is set up but before bindData, since getTaskRank uses both
		// mMarkId and mMarkTaskInfo.
		Bundle bundle = getArguments();
        
        if (bundle != null) {
        	mMarkTaskInfo = (IMarkTask) bundle.get("mark_info");
        	mMarkId = bundle.getLong(MARK_ID);
        	LogHelper.log(this, Long.toString(mMarkId));
        }
        
        bindData();
	}
	
	@Override
    public void onTabResume() {
        super.onTabResume();
    }
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only TASK_INFO_REQUEST is recognised, and it is only logged; other request codes are
		// ignored.
		switch(requestCode){
		case MarkTaskInfoActivity.TASK_INFO_REQUEST:
			LogHelper.log(this, "BACK from MarkTaskInfo activity");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume fetches the ranks again, so the list reflects changes made while another
		// screen was open.
		bindData();
	}
	
	/**
	 * 显示数据
	 */
	private void bindData() {
		// Runs with this fragment as host and shows the loading string while working; it uses
		// execute rather than the parallel variant the page list uses.
		IEasyAsyncTaskWithUI eu = DI.getInstance(
        		IEasyAsyncTaskWithUI.class).setHost(this);
		eu.setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(final IExecutionControl ec) throws Exception {
				final List<IListItemData> rankList = getTaskRank(ec);

				return new ICallbackRunnable() {
					@Override
					public void runOnUIThread() throws Exception {
						// setItems swaps in the whole new list, so repeated loads never duplicate
						// rows.
						_adapter.setItems(rankList);
						_adapter.notifyDataSetChanged();
					}
				};
			}
		}).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.loading)).setOnFinishListener(new OnFinishListener() {
	        @Override
	        public void onFinish(int result) {
	        	// 1 表示执行失败
	        	if(result == FINISH_STATE_FAIL){
	        		LogHelper.log(this, "load failed");
	        	}
	        }
	     }).execute();
	}
	
	/**
	 * 获取任务排名数据，用于界面展示列表
	 */
	private List<IListItemData> getTaskRank(IExecutionControl ec) {
		List<IListItemData> taskList = new ArrayList<IListItemData>();
		// Created on first use on the background thread and kept for later loads.
		if(markService == null){
			markService = new MarkTaskService();
		}
        // Each IMarkTaskRank from getSampleItems becomes one row in the same order, with the
        // task's unit page count set on it.
        for (IMarkTaskRank task : markService.getTaskRankList(mMarkId, ec).getSampleItems()){
        	MarkTaskRankData t = new MarkTaskRankData(task);
        	t.setUnitPageCount(mMarkTaskInfo.getUnitPageCount());
            taskList.add(t);
        }
		return taskList;
	}
}
