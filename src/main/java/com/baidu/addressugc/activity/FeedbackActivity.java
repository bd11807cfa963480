/*
 * Collects a free-text feedback message, checks it is not empty and at most 200 characters, and
 * submits it through Facade on a background task while a "submitting" message shows. When
 * submission returns, a UI-thread callback opens a thank-you dialog whose confirm button closes
 * the activity. Tapping the surrounding frame focuses the text field and forces the keyboard open.
 * Leaving the screen hides the keyboard again.
 */
package com.baidu.addressugc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.ui.BottomBarController;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.crowdtestapi.model.Feedback;

public class FeedbackActivity extends AbstractAddressUGCActivity {
	/**
	 * Upper bound checked by the submit listener: a 201-character message is rejected with a toast
	 * naming 200, while exactly 200 is accepted.
	 */
	private static final int MAX_FEEDBACK_LENGTH = 200;
	private EditText _etContent;
	private FrameLayout _flContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_feedback);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();

		InputMethodManager imm = (InputMethodManager)
				this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Uses the text field's window token, so it relies on initView having set _etContent
		// during onCreate; otherwise this would fail with a null reference.
		imm.hideSoftInputFromWindow(_etContent.getWindowToken(), 0);
	}

	public void initView() {
		TitleBarController titleCtrl = new TitleBarController(this);
		titleCtrl.configBackButton(null, SysFacade.getResourceManager()
				.getDrawable(R.drawable.v3_i_back));
		titleCtrl.setTitle(SysFacade.getResourceManager().getString(R.string.feedback_title));

		_etContent = (EditText) findViewById(R.id.feedback_text);

		BottomBarController bottomCtrl = new BottomBarController(this);
		// The submit listener is a field initializer, so it already exists when onCreate reaches
		// this call.
		bottomCtrl.configFootMajorButton(App.getInstance().getResources().

						getString(R.string.submit),
				null, _btnSubmitOnClickListener);
		_flContainer = (FrameLayout) findViewById(R.id.frameLayout);
		_flContainer.setOnClickListener(new FrameLayoutOnClickListener());
	}

	/**
	 * Lets a tap anywhere in the container start editing: it gives the text field focus and asks
	 * the input method to show the keyboard.
	 */
	class FrameLayoutOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			_etContent.requestFocus();
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(_etContent, InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	private View.OnClickListener _btnSubmitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The empty check runs before the length check, so blank input always gets the "empty"
			// toast and never reaches the background task.
			final String feedbackMsg = _etContent.getText().toString();
			if (feedbackMsg == null || feedbackMsg.length() == 0) {
				SysFacade.showToast("输入不能为空");
				return;
			}
			if (feedbackMsg.length() > MAX_FEEDBACK_LENGTH) {
				SysFacade.showToast("您的输入超出了最大长度：" +
						String.valueOf(MAX_FEEDBACK_LENGTH));
				return;
			}
			// submitFeedback runs off the UI thread. The callback that opens the dialog is
			// returned only after it completes, so if it throws, popDialog is never reached.
			DI.getInstance(IEasyAsyncTaskWithUI.class)
					.setHost(FeedbackActivity.this)
					.setBackgroundRunnable(new IBackgroundRunnable() {
						@Override
						public ICallbackRunnable runOnBackgroundThread(
								IExecutionControl backgroundThreadExecControl) throws Exception {

							// The message is the only content sent; the second Feedback argument
							// is passed as null.
							Feedback feedback = new Feedback(feedbackMsg, null);
							Facade.getInstance().
									submitFeedback(feedback, backgroundThreadExecControl);

							return new ICallbackRunnable() {

								@Override
								public void runOnUIThread() throws Exception {
									popDialog();
								}
							};
						}
					}).setWorkingMessage("正在提交...").execute();
		}
	};

	/**
	 * Builds the thank-you dialog from the injected builder. Its confirm button dismisses the
	 * dialog and then finishes the activity, so the screen closes only after the user
	 * acknowledges.
	 */
	public void popDialog() {
		IDialogBuilder builder = DI.getInstance(IDialogBuilder.class);
		builder.init(FeedbackActivity.this).setTitle("感谢")
				.setMessage("感谢您的反馈,我们将及时查阅您的反馈信息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
};
