/*
 * Shows three sub-tabs inside one fragment, each opened by its own button and backed by a content
 * fragment that a FragmentTabHostController places in the task_list_host_container view.
 * onLayoutInit runs the setup in a fixed order: find the buttons, build the tab list from them,
 * create and bind the controller, then attach click listeners that call the controller. Switching
 * to the my-task or participated tab is refused with a toast while the host activity reports an
 * upload in progress. Switching to the async tab is always allowed.
 */
package com.baidu.addressugc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.activity.HostActivity;
import com.baidu.addressugc.collection.fragment.CollectionAsyncTaskListFragment;
import com.baidu.addressugc.collection.fragment.CollectionParticipatedTaskFragment;
import com.baidu.addressugc.collection.fragment.CollectionTaskListFragment;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.fragmenttabhost.ButtonFragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabHostController;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment extends AbstractTabFragment {
	private FragmentTabHostController _tabController;
	
	private Button _btnMyTaskList;
	private Button _btnAsyncTaskList;
	private Button _btnParticipatedTaskList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The app's own SysFacade is written out in full because the imported SysFacade is the
		// common library's. A statistics event is logged each time the view is created.
		com.baidu.addressugc.SysFacade.getStatisticsManager().logEvent(getActivity(), "TaskListTab", "create_view");
		return inflater.inflate(R.layout.v4_fragment_task_list, container, false);
	}
	
	@Override
	public void onLayoutInit(Bundle bundle) {
		super.onLayoutInit(bundle);
		
		// This must run before getTabs, because each tab entry captures a button reference and
		// would otherwise get null.
		bindButton();
		
		_tabController = new FragmentTabHostController(getFragmentManager(), getTabs(), R.id.my_task_list, R.id.task_list_host_container);
		_tabController.bind(this);
		
		// The listeners call _tabController, so they are attached only after the controller has
		// been created.
		setButtonOnclickEvent();
		setTabImage();
	}
	
	private void bindButton() {
		_btnMyTaskList = (Button)findViewById(R.id.my_task_list);
		_btnAsyncTaskList = (Button)findViewById(R.id.async_task_list);
		_btnParticipatedTaskList = (Button)findViewById(R.id.participated_task_list);
	}
	
	private void setButtonOnclickEvent() {
		_btnMyTaskList.setOnClickListener(_btnMyTaskListOnClickListener);
		_btnAsyncTaskList.setOnClickListener(_btnAsyncTaskListOnClickListener);
		_btnParticipatedTaskList.setOnClickListener(_btnParticipatedTaskListOnClickListener);
	}
	
	private View.OnClickListener _btnMyTaskListOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// While the host activity reports an upload, the switch is refused and a toast is
			// shown instead.
			if (getUploadingFlagStatus()){
				SysFacade.showToast("存在正在上传的任务，请稍后退出～");
			}else {
				_tabController.switchTab(R.id.my_task_list);
			}
		}
	};
	
	private View.OnClickListener _btnAsyncTaskListOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			_tabController.switchTab(R.id.async_task_list);
		}
	};
	
	private View.OnClickListener _btnParticipatedTaskListOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (getUploadingFlagStatus()){
				SysFacade.showToast("存在正在上传的任务，请稍后退出～");
			}else {
				_tabController.switchTab(R.id.participated_task_list);
			}
		}
	};
	
	/**
	 * The three entries follow button order. Each pairs a button with the fragment class shown
	 * when that button is chosen.
	 */
	private List<FragmentTabData> getTabs() {
		List<FragmentTabData> tm = new ArrayList<FragmentTabData>();
		
		tm.add(new ButtonFragmentTabData(
				_btnMyTaskList,
				CollectionTaskListFragment.class,
				TaskListFragment.class, null
		));
		
		tm.add(new ButtonFragmentTabData(
				_btnAsyncTaskList,
				CollectionAsyncTaskListFragment.class,
				TaskListFragment.class, null
		));
		
		tm.add(new ButtonFragmentTabData(
				_btnParticipatedTaskList,
				CollectionParticipatedTaskFragment.class,
				TaskListFragment.class, null
		));
		
		return tm;
	}
	
	@Override
	public void onTabResume() {
		super.onTabResume();
		
		// The bottom-bar icons are set again on every resume, so the collection icon shows as
		// active whenever this tab is shown.
		setTabImage();
	}
	
	private void setTabImage() {
		// Both image views are looked up in the activity's layout, not this fragment's.
		ImageView myCollectionInfo = (ImageView) getActivity().findViewById(R.id.iv_collection);
		ImageView myProfile = (ImageView) getActivity().findViewById(R.id.iv_profile);
		myCollectionInfo.setImageResource(R.drawable.v5_btn_collection_active);
		myProfile.setImageResource(R.drawable.v5_btn_self_info_unactive);
	}
	
	private boolean getUploadingFlagStatus(){
		// The host activity is cast to HostActivity, so any other host activity throws
		// ClassCastException here.
		return ((HostActivity)getActivity()).getAsyncTaskUploadingStatus();
	}
}
