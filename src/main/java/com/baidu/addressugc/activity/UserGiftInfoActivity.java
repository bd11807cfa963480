/*
 * Lets the user view and change the phone number used for receiving gifts. onLayoutInit builds the
 * form and a title bar whose right button reloads, then loads the stored gift info in a background
 * task; the result fills the field and is kept as _oldPhoneNumber. Submitting validates the
 * trimmed input against that old number, uploads it in a second background task, and on success
 * records it as the new old number, so resubmitting the same number is rejected. Both tasks run
 * through IEasyAsyncTaskWithUI with a working message, a timeout of 30000 and a failure toast.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.crowdtestapi.user.CTGiftReceiveInfo;

/**
 * 兑换礼品信息
 *
 *
 */
public class UserGiftInfoActivity
        extends AbstractAddressUGCActivity {

    private Button _btnSubmit;
    private EditText _etPhoneNumber;
    /**
     * Created during field initialisation with this activity; it is used only after setContentView
     * in onLayoutInit.
     */
    private TitleBarController _titleBarController = new TitleBarController(this);
    /**
     * Last number known to be stored; null until a load returns info, so until then any valid
     * non-empty input counts as changed.
     */
    private String _oldPhoneNumber;
    /**
     * Number that passed validation for the current submit; copied into _oldPhoneNumber only when
     * that submit succeeds.
     */
    private String _currentPhoneNumber = null;

    @Override
    public void onLayoutInit(Bundle bundle) {
        super.onLayoutInit(bundle);
        setContentView(R.layout.v2_activity_user_info);
        _etPhoneNumber = (EditText)findViewById(R.id.et_phone_number);
        _btnSubmit = (Button)findViewById(R.id.btn_submit);
        _btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserInfo();
            }
        });
        _titleBarController.setTitle("完善信息");
        _titleBarController.configBackButton(null, getResources().getDrawable(R.drawable.v2_i_back));
        _titleBarController.configRightButton(null, getResources().getDrawable(R.drawable.v2_btn_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserInfo();
            }
        });
        loadUserInfo();
    }

    private void loadUserInfo() {
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        // Runs off the UI thread; the returned callback is what touches views, so
                        // updateView and the field write run on the UI thread.
                        final CTGiftReceiveInfo info = CTFacade.getUserManager().getUserGiftInfo(control);
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                updateView(info);
                                // A null info leaves both the field and _oldPhoneNumber unchanged.
                                if (info != null) {
                                    _oldPhoneNumber = info.getPhoneNumber();
                                }
                            }
                        };
                    }
                })
                .setWorkingMessage("正在加载信息")
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int finishState) {
                        if (finishState == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.showToast("加载失败,请稍候刷新");
                        }
                    }
                })
                .setTimeout(30000)
                .execute();
    }

    private void updateView(CTGiftReceiveInfo info) {
        if (info != null) {
            _etPhoneNumber.setText(info.getPhoneNumber());
        }
    }

    private void submitUserInfo() {
        if (validateUserInfo()) {
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost(this)
                    .setBackgroundRunnable(new IBackgroundRunnable() {
                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                            // The field is read again at upload time, so this trimmed text, not
                            // _currentPhoneNumber, is what gets passed; returning null means no UI
                            // callback runs.
                            CTFacade.getUserManager().submitUserGiftInfo(_etPhoneNumber.getText().toString().trim(), control);
                            return null;
                        }
                    })
                    .setWorkingMessage("正在上传信息")
                    .setOnFinishListener(new OnFinishListener() {
                        @Override
                        public void onFinish(int finishState) {
                            if (finishState == OnFinishListener.FINISH_STATE_FAIL) {
                                SysFacade.showToast("更新失败，请重新上传");
                            } else if (finishState == OnFinishListener.FINISH_STATE_CANCEL) {
                                SysFacade.showToast("取消更新");
                            } else if (finishState == OnFinishListener.FINISH_STATE_SUCCESS) {
                                SysFacade.showToast("更新成功");
                                if (_currentPhoneNumber != null) {
                                    _oldPhoneNumber = _currentPhoneNumber;
                                }
                            }

                        }
                    })
                    .setTimeout(30000)
                    .execute();
        }
    }

    /**
     * Checks in order: empty after trimming, non-digits, then equality with _oldPhoneNumber; the
     * first failing check shows its toast and returns false. For example " 138 " trims to "138",
     * passes if the stored number differs, and is then saved in _currentPhoneNumber.
     */
    private boolean validateUserInfo() {
        boolean result = false;
        if (TextUtils.isEmpty(_etPhoneNumber.getText().toString().trim())) {
            SysFacade.showToast("手机号码不能为空");
        } else if (!TextUtils.isDigitsOnly(_etPhoneNumber.getText().toString().trim())) {
            SysFacade.showToast("手机号码只能是数字");
        } else if (TextUtils.equals(_etPhoneNumber.getText().toString().trim(), _oldPhoneNumber)) {
            SysFacade.showToast("您没有修改手机号码");
        } else {
            _currentPhoneNumber = _etPhoneNumber.getText().toString().trim();
            result = true;
        }
        return result;
    }

}
