/*
 * Shows one mark task's description as HTML in a WebView inside a tab fragment. onLayoutInit reads
 * the task id from the fragment arguments and calls getTaskInfo. getTaskInfo loads the task
 * through MarkTaskService on a background thread, behind a working message, and calls refreshViews
 * only on success; a failure shows a toast. mCurrentTaskData is written on the background thread
 * and read on the UI thread only after that success. onActivityResult keeps a processed task
 * returned under request code 302.
 */
package com.baidu.addressugc.mark.task.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.task.activity.MarkTaskInfoActivity;
import com.baidu.addressugc.mark.task.model.MarkTask;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;

/**
 * Mark task description class. Uses a WebView to show the task description.
 *
 */
public class MarkTaskDescriptionFragment extends AbstractTabFragment {

	/**
	 * Argument key for the task id; it is read with getLong, so a missing key yields 0.
	 */
	public static final String MARK_ID = "mark_id";

	private WebView mWVTaskDescription;

	/**
	 * Stays null when the fragment has no arguments, in which case no load is started.
	 */
	private Long _markId;

	private MarkTask mCurrentTaskData;

	private ITaskInfo _processedData = null;

	// Service object
	private MarkTaskService _service = new MarkTaskService();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		return  inflater.inflate(R.layout.mark_fragment_task_description, container, false);
	}

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		
		Bundle bundle = getArguments();
		// Without arguments nothing is fetched and the WebView is left empty.
		if(bundle != null){
			_markId = bundle.getLong(MARK_ID);

			LogHelper.log(this, Long.toString(_markId));

			// Get data
			getTaskInfo();
		}
	}

	@Override
	public void onTabResume() {
		super.onTabResume();
	}

	/**
	 * Receives the result of a started activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 302) {
			// The "processed_task" extra is read only on RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				ITaskInfo info = (ITaskInfo) data
						.getSerializableExtra("processed_task");
				_processedData = info;
			} else {
				LogHelper.log(this, "TEST RESULT in fragment result failed");
			}
		}
		else if (requestCode == MarkTaskInfoActivity.TASK_INFO_REQUEST) {

			LogHelper.log(this, "BACK from MarkTaskInfo activity");

		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	private void getTaskInfo() {

		SysFacade.getEasyAsyncTaskWithUI(this).setBackgroundRunnable(new IBackgroundRunnable() {

			@Override
			public ICallbackRunnable runOnBackgroundThread(
					IExecutionControl executionControl) throws Exception {

				// Load the task data in the background
				mCurrentTaskData = _service.getTaskData(_markId, executionControl);
				// Returning null means no UI-thread callback; the view update happens in the
				// finish listener instead.
				return null;
			}
		})
		.setWorkingMessage("正在努力加载答题指南……")
		.setOnFinishListener(new OnFinishListener() {
			@Override
			public void onFinish(int state) {
				// Any state other than these two leaves the view unchanged and shows no message.
				if (state == FINISH_STATE_SUCCESS) {
					LogHelper.log(this, "Get Task Guide Succeed");

					// Refresh views only when success
					refreshViews();
				} else if (state == FINISH_STATE_FAIL) {
					SysFacade.showToast("加载失败");
				}
			}
		}).execute();
	}

	private void refreshViews() {

		// The WebView is looked up on each refresh rather than cached at layout time.
		mWVTaskDescription = (WebView) findViewById(R.id.wv_mark_task_description);
		// The charset in the MIME type makes non-ASCII description text decode as UTF-8. The data
		// is read as URL-encoded, so '%' and '#' are escaped to reach the page as written.
		mWVTaskDescription.loadData(mCurrentTaskData.getDescription().replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
		// SINGLE_COLUMN reflows the content to the view width, and overview mode starts zoomed out
		// to fit the page.
		mWVTaskDescription.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWVTaskDescription.getSettings().setLoadWithOverviewMode(true);
	}
}
