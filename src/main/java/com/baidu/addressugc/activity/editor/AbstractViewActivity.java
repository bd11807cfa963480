/*
 * Base activity for showing one data item. It builds the layout with title and bottom bars, then
 * gets the item either from saved instance state or through an IViewDataReader from the launch
 * intent, and shows it through displayViewDetail. The reader may load synchronously or on a
 * background task with a progress message, and a failed or cancelled load closes the activity. The
 * item is saved across recreation and disposed when the activity finishes.
 */
package com.baidu.addressugc.activity.editor;

import android.os.Bundle;
import android.view.View;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.editor.bizlogic.IUserInputWriter;
import com.baidu.addressugc.activity.editor.bizlogic.IViewDataReader;
import com.baidu.addressugc.activity.editor.viewmodel.IViewData;
import com.baidu.addressugc.ui.BottomBarController;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;

/**
 * Abstract view activity to view an object detail.
 * 
 * The data instance implements the IViewData interface and is read through the IViewDataReader passed in the
 * intent bundle.
 * 
 * @param <T> type of the viewed data
 */
public abstract class AbstractViewActivity<T extends IViewData> extends AbstractAddressUGCActivity {
    /**
     * Null until restored or loaded; displayViewDetail and subclasses assume it is set when they
     * run.
     */
    private T _currentData;

    protected T getCurrentData() {
        return _currentData;
    }

    protected TitleBarController _titleController;
    protected BottomBarController _bottomBarController;

    @Override
    public void onLoadInstanceState(Bundle savedInstanceState) {
        super.onLoadInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The "data" key matches the one written in onSaveInstanceState.
            _currentData = (T) savedInstanceState.getSerializable("data");
        }
    }

    // 存储当前数据
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The item goes through the bundle as a Serializable, which is what makes restoration
        // possible.
        savedInstanceState.putSerializable("data", _currentData);
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void setViewTitle(String title) {
        _titleController.setTitle(title);
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(getContentLayoutId());
        _titleController = new TitleBarController(this);
        _bottomBarController = new BottomBarController(this);

        // top nav bar
        _titleController.configLeftButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_back),
                _btnBackOnClick);
    }

    @Override
    public void onPostInit(Bundle savedInstanceState) {
        super.onPostInit(savedInstanceState);

        // Restored data skips the reader, so a recreated screen does not read again.
        if (_currentData != null) {
            // restored from saved instance state
            displayViewDetail();
        } else {
            // retrieve data from intent bundle and display
            this.loadBundle();
        }
    }

    protected void loadBundle() {
        Bundle bundle = getIntent().getExtras();
        // With no extras or no reader nothing is loaded, and the screen stays without detail.
        if (bundle != null) {
            final IViewDataReader<T> reader = (IViewDataReader<T>) bundle
                    .getSerializable("viewdatareader");
            if (reader != null) {
                // On the asynchronous path the item is assigned on the background thread and shown
                // only in the UI-thread callback. Any result other than success closes the
                // activity.
                if (reader.requireAsyncRead()) {
                    DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                            .setWorkingMessage("正在加载信息").setBackgroundRunnable(new IBackgroundRunnable() {
                                @Override
                                public ICallbackRunnable runOnBackgroundThread(
                                        IExecutionControl executionControl) throws Exception {
                                    _currentData = reader.retrieveData(executionControl);
                                    return new ICallbackRunnable() {
                                        @Override
                                        public void runOnUIThread() throws Exception {
                                            displayViewDetail();
                                        }
                                    };
                                }
                            }).setOnFinishListener(new OnFinishListener() {
                                @Override
                                public void onFinish(int reason) {
                                    // 0: succeeded
                                    if (reason != OnFinishListener.FINISH_STATE_SUCCESS) {
                                        finish();
                                    }
                                }
                            }).execute();
                } else {
                    // Synchronous readers receive null instead of an execution control.
                    _currentData = reader.retrieveData(null);
                    displayViewDetail();
                }
            }
        }
    }

    protected void displayViewDetail() {
        // Requires a loaded item; both load paths call this only after the assignment.
        setViewTitle(_currentData.getTitle());
    }

    protected abstract int getContentLayoutId();

    /**
     * These keys are the ones loadBundle and the edit subclass read back, so intents should be
     * built with these helpers.
     */
    public static Bundle generateBundle(IViewDataReader<?> dataReader) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("viewdatareader", dataReader);
        return bundle;
    }

    public static Bundle generateBundle(IViewDataReader<?> dataReader, IUserInputWriter<?> writer) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("viewdatareader", dataReader);
        bundle.putSerializable("userinputwriter", writer);
        return bundle;
    }

    /**
     * The back button closes through finish, so the data is disposed as on any other exit.
     */
    private View.OnClickListener _btnBackOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AbstractViewActivity.this.finish();
        }
    };

    @Override
    public void finish() {
        // dispose the current data before finishing
        if(getCurrentData()!=null){
        	getCurrentData().dispose();
        }
        super.finish();
    }
}
