/*
 * Collects a feedback text and submits it in the background. On success it thanks the user in a
 * dialog and then closes the screen. The submit button checks the input first, then runs an async
 * task hosted by this activity that shows a working message while the feedback is sent. Tapping
 * the surrounding container focuses the text box and forces the soft keyboard up, and pausing the
 * screen hides the keyboard again.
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

/**
 *
 * 意见反馈
 */
public class AboutUsFeedbackActivity extends AbstractAddressUGCActivity {

    /**
     * This container fills the area around the text box; it exists here only to take taps that
     * bring up the keyboard.
     */
    private FrameLayout _flContainer;
    private EditText _etContent;

    /**
     * The limit counts Java chars: a 200-char text is accepted and a 201-char one is rejected with
     * a toast.
     */
    private static final int MAX_FEEDBACK_LENGTH = 200;



    private View.OnClickListener _btnSubmitOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final String feedbackMsg = _etContent.getText().toString();
            // An empty text is rejected with a toast before any network work is started.
            if (null == feedbackMsg || feedbackMsg.length() == 0) {
                SysFacade.showToast("输入不能为空");
                return;
            }
            if (feedbackMsg.length() > MAX_FEEDBACK_LENGTH) {
                SysFacade.showToast("您的输入超出了最大长度：" + String.valueOf(MAX_FEEDBACK_LENGTH));
                return;
            }

            // The background part runs submitFeedback. If it throws, no callback is returned, so
            // the thank-you dialog appears only after a submit that did not fail.
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(AboutUsFeedbackActivity.this)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl parentExecutionControl)
                    throws Exception {

                    // The second constructor argument is passed as null here.
                    Feedback feedback = new Feedback(feedbackMsg, null);
                    Facade.getInstance().submitFeedback(feedback, parentExecutionControl);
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
     * Unlike the sibling screens, this one builds its view in onCreate. initView must follow
     * setContentView because it looks views up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_feedback);
        initView();

    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground. It relies on _etContent, which
     * initView sets during onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_etContent.getWindowToken(), 0);
    }

    /**
     * Configures the title bar with a back icon and the feedback title. The footer's major button
     * is wired to the submit listener, and the container gets the keyboard-raising listener.
     */
    public void initView() {
        TitleBarController header = new TitleBarController(this);
        header.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
        header.setTitle(SysFacade.getResourceManager().getString(R.string.feedback_title));

        _etContent = (EditText) findViewById(R.id.feedback_text);

        BottomBarController footer = new BottomBarController(this);
        footer.configFootMajorButton(App.getInstance().getResources().getString(R.string.submit), null,
            _btnSubmitOnClickListener);

        _flContainer = (FrameLayout) findViewById(R.id.frameLayout);

        _flContainer.setOnClickListener(new FrameLayoutOnClickListener());

    }

    /**
     * Focuses the text box and then both shows and toggles the soft input with forced flags, so
     * the keyboard comes up from a tap anywhere in the container.
     */
    class FrameLayoutOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            _etContent.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(_etContent, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Called from the task's UI-thread callback. Pressing the dialog's positive button dismisses
     * it and finishes this activity.
     */
    public void popDialog() {

        IDialogBuilder dlgBuilder = DI.getInstance(IDialogBuilder.class);
        dlgBuilder.init(AboutUsFeedbackActivity.this).setTitle("感谢")
            .setMessage("感谢您的反馈,我们将及时查阅您的反馈信息")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        dlgBuilder.create().show();
    }

}
