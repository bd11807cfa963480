/*
 * Main screen hosting two tabs, the task list and the user's own info, switched by two buttons
 * through a FragmentTabHostController. During layout setup it logs an entry event, starts
 * background calls for channel binding and recent earnings, persists a generated mock serial for
 * CommonUtil, and honours the NAVIGATE_TO and SWITCHTAB extras. Once setup completes, it starts
 * update, notice and GPS-service work and runs any serialized operation from the intent. A public
 * uploading flag blocks tab switches and adds a warning on back. The GPS monitor service started
 * here is stopped in onDestroy.
 */
package com.baidu.addressugc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.addressugc.App;
import com.baidu.addressugc.ISerializableRunnable;
import com.baidu.addressugc.R;
import com.baidu.addressugc.bizlogic.AppSettings;
import com.baidu.addressugc.service.GPSMonitorService;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.fragment.MyInfoFragment;
import com.baidu.addressugc.fragment.TaskListFragment;
import com.baidu.addressugc.tasks.crowd_spread.agent.WSCrowdSpreadInfoAgent;
import com.baidu.addressugc.ui.components.DoubleBackClickHandlerWithGPSHint;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.components.DoubleBackClickHandler;
import com.baidu.android.collection_common.ui.fragmenttabhost.ButtonFragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabHostController;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.CrowdtestCommonServiceAgent;
import com.baidu.android.crowdtestapi.model.RecentUserMTInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The host activity
 *
 */
public class HostActivity extends AbstractAddressUGCActivity {
    /**
     * 当需要跳转到指定某Activity时，需要将Activity的Class对象存入此Intent中
     */
    public static final String NAVIGATE_TO = "navigate_to_class";
    /**
     * Key of a string extra that chooses the tab to open. The values SWITCHCOLLECTIONTASKTAB and
     * SWITCHPROFILETAB switch tabs; any other value leaves the initial tab.
     */
    public static final String SWITCHTAB = "switch_tab";
    public static final String SWITCHPROFILETAB = "switch_profile_tab";
    public static final String SWITCHCOLLECTIONTASKTAB = "switch_collection_task_tab";
    public static final String SWITCHTMTCASKTAB = "switch_mtc_task_tab";
    /**
     * Toast text shown on tab taps and back presses while the uploading flag is set.
     */
    public static final String UPLOADING_WARMING = "存在正在上传的任务，请稍后退出～";

    /**
     * Keys in the default shared preferences.
     */
    private static final String FIRST_RUN = "FirstRun";
    private static final String MOCKSN = "mock_sn";

    private SharedPreferences _sharedPreferences;
    private FragmentTabHostController _tabController;
    private DoubleBackClickHandler _doubleBackInnerHandler = new DoubleBackClickHandler(this,
            R.string.press_back_to_exit);
    /**
     * Back presses go through the GPS-hint wrapper, which is built around the inner two-press exit
     * handler.
     */
    private DoubleBackClickHandlerWithGPSHint _doubleBackClickHandler =
            new DoubleBackClickHandlerWithGPSHint(_doubleBackInnerHandler);

    //tab buttons
    private Button _btnCollection;
    private Button _btnProfile;

    /**
     * Read by the tab buttons and by back handling. Nothing in this class sets it; it changes only
     * through setAsyncTaskUploadingStatus.
     */
    private boolean asyncTaskUploadingStatus = false;

    /**
     * overrides
     */
    @Override
    public void onLayoutInit(Bundle savedInstance) {
        super.onLayoutInit(savedInstance);
        com.baidu.addressugc.SysFacade.logCTEvent(this, "[Spread]EnterMainActivity", AppSettings.getSubChannel(), true);
        bindParentRelation();
        // Both background calls start before the layout is set. getRecentNews touches the UI only
        // from its callback, which runs after the task.
        getRecentNews();
        LogHelper.log(this, "Init Host Activity");
        // setContentView must come before bindButton, and bindButton before getTabs, because the
        // tab data holds the button references. Otherwise getTabs would get null buttons.
        // R.id.btn_collection is the initial tab.
        setContentView(R.layout.v4_activity_host);
        //bind button
        bindButton();
        //init tab controller
        _tabController = new FragmentTabHostController(getSupportFragmentManager(), getTabs(), R.id.btn_collection,
                R.id.v4_host_container);
        _tabController.bind(this);
        //定义点击事件
        setButtonOnClickEvent();
        // NAVIGATE_TO carries a Class object. When it is present, navigateTo is called with it.
        if ((Class<?>) getIntent().getSerializableExtra(NAVIGATE_TO) != null) {
            navigateTo((Class<?>) getIntent().getSerializableExtra(NAVIGATE_TO));
        }
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is set to false the first time this runs and is never set back to true here.
        if (_sharedPreferences.getBoolean(FIRST_RUN, true)) {
            _sharedPreferences.edit().putBoolean(FIRST_RUN, false).commit();
        }
        
        // The mock serial is generated once as "mock_" plus a random UUID and committed to
        // preferences. Later starts reuse the stored value, so CommonUtil gets the same serial
        // across launches.
        if (TextUtils.isEmpty(_sharedPreferences.getString(MOCKSN, ""))) {
            String mockSn = "mock_" + UUID.randomUUID().toString();
            _sharedPreferences.edit().putString(MOCKSN, mockSn).commit();
            CommonUtil.setMockSn(mockSn);
        } else {
            CommonUtil.setMockSn(_sharedPreferences.getString(MOCKSN, ""));
        }
        
        CommonUtil.setDeviceInfo(com.baidu.addressugc.SysFacade.getSystemServiceManager().getDeviceInfo());
        
        // Tab switching runs last, because it needs the controller built above.
        if (getIntent().getStringExtra(SWITCHTAB) != null) {
            switchToTab();
        }
    }


    /**
     * bind button
     */
    private void bindButton() {
        _btnCollection = (Button) findViewById(R.id.btn_collection);
        _btnProfile = (Button) findViewById(R.id.btn_profile);
    }


    /**
     * 定义点击事件
     */
    private void setButtonOnClickEvent() {
        _btnCollection.setOnClickListener(_btnCollectionOnClickListener);
        _btnProfile.setOnClickListener(_btnProfileOnClickListener);
    }

    /**
     * get tabs
     *
     * @return
     */
    private List<FragmentTabData> getTabs() {
        List<FragmentTabData> list = new ArrayList<FragmentTabData>();
        list.add(new ButtonFragmentTabData(_btnCollection, TaskListFragment.class, HostActivity.class, null));
        list.add(new ButtonFragmentTabData(_btnProfile, MyInfoFragment.class, HostActivity.class, null));
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the help items in the tab header each time the screen comes back to the
        // foreground.
        checkFlags();
    }

    @Override
    public void onPostInit(Bundle savedInstance) {
        super.onPostInit(savedInstance);
        checkUpdate(true);
        checkNewMessages();
        startPushService();
        // Started here and stopped in onDestroy, so the service runs for the life of this
        // activity.
        startService(new Intent(this, GPSMonitorService.class));

        LogHelper.log(this, "Host Activity Init Completed");

        // Any serializable operation under the "operation" extra runs after the rest of setup,
        // with this activity as its argument.
        ISerializableRunnable operation = (ISerializableRunnable) getIntent().getSerializableExtra("operation");
        if (operation != null) {
            operation.run(this);
        }
        
        // Whenever a help flag is set, the header help items are rechecked. The listener posts to
        // the UI thread before touching views.
        SysFacade.getHelpConfig().onFlagSet().bindEventListener(this, _onFlagSetEventListener);
    }
    
    private void switchToTab() {
        // Only the collection and profile values switch tabs; any other value keeps the initial
        // tab.
        if (TextUtils.equals(getIntent().getStringExtra(SWITCHTAB), SWITCHCOLLECTIONTASKTAB)) {
            _tabController.switchTab(R.id.btn_collection);
        } else if (TextUtils.equals(getIntent().getStringExtra(SWITCHTAB), SWITCHPROFILETAB)) {
            _tabController.switchTab(R.id.btn_profile);
        }
    }
    
    private void checkFlags() {
        SysFacade.getHelpConfig().getHelpManager(View.class).checkHelpItemsInContainer(findViewById(R.id.rl_tab_header), null);
    }
    

    private void startPushService() {
        DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {

            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                return null;
            }
        }).setTimeout(10 * 1000).execute();
    }

    private void checkNewMessages() {
        DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                // Checks the notice manager for updates on a background thread, passing the
                // execution control. The task is bounded by a 10-second timeout.
                Facade.getInstance().getNoticeManager().checkForUpdate(control);
                return null;
            }
        }).setTimeout(10 * 1000).execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the startService call in onPostInit.
        stopService(new Intent(this, GPSMonitorService.class));
        // Clears app-wide state held by App when the host is destroyed.
        App.getInstance().cleanUp();
    }


    @Override
    public void onBackPressed() {
        // The warning does not block exit: the back press still reaches the double-back handler
        // afterwards.
        dealingUpload();

        _doubleBackClickHandler.onBackPressed();
    }

    private void dealingUpload() {

        if (getAsyncTaskUploadingStatus()) {
            SysFacade.showToast(UPLOADING_WARMING);
        }

    }


    private View.OnClickListener _btnCollectionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While an upload runs, the tab stays where it is and a toast is shown instead.
            if (getAsyncTaskUploadingStatus()) {
                SysFacade.showToast(UPLOADING_WARMING);
            } else {
                _tabController.switchTab(R.id.btn_collection);
            }
        }
    };

    private View.OnClickListener _btnProfileOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getAsyncTaskUploadingStatus()) {
                SysFacade.showToast(UPLOADING_WARMING);
            } else {
                _tabController.switchTab(R.id.btn_profile);
            }
        }
    };

    private IEventListener<GenericEventObject<String>> _onFlagSetEventListener = new IEventListener<GenericEventObject<String>>() {
        
        @Override
        public void processEvent(GenericEventObject<String> eventObj) {
            // The event may be delivered off the UI thread. checkFlags touches views, so it is
            // posted to the UI thread.
            invokeOnUIThread(new Runnable() {
                
                @Override
                public void run() {
                    checkFlags();
                }
            });
            
        }
    };

    /**
     *
     * 绑定父子级渠道关系
     */
    private void bindParentRelation(){
        LogHelper.log(this,"personal_channel"+ AppSettings.getPersonalChannel());
        // Runs in parallel with other background tasks. No timeout is set and no UI callback is
        // returned.
        SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {

            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                DI.getInstance(WSCrowdSpreadInfoAgent.class).bindRelation(AppSettings.getPersonalChannel(), control);
                return null;
            }
        }).executeParallelly();
    }

    private void getRecentNews() {

        // Today's date in display format serves both as the value compared against the stored date
        // and as the value stored afterwards.
        final String lastPullDate = DateTimeUtil.formatForDisplay(new Date());
        // Pulls only when the network is up and the date helper reports that a day has passed
        // since the stored date. Otherwise nothing is requested and the stored date is left
        // unchanged.
        if(com.baidu.addressugc.SysFacade.getSystemServiceManager().isNetworkAvailable() && checkLastPullDate(lastPullDate)){
            DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {

                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {

                    // Fetched on the background thread. The returned callback shows the dialog on
                    // the UI thread, and only when the info reports news.
                    final RecentUserMTInfo info = DI.getInstance(CrowdtestCommonServiceAgent.class).getRecentUserMTInfo(control);

                    return new ICallbackRunnable() {

                        @Override
                        public void runOnUIThread() throws Exception {
                            if (info != null && info.hasNews()){
                                showRecentUserMTInfo(info);
                            }
                        }
                    };
                }
            }).setTimeout(5 * 1000).setOnFinishListener(new OnFinishListener() {

                @Override
                public void onFinish(int flag) {
                    // The date is stored in the finish callback rather than in the success path.
                    // An empty result therefore still marks today as pulled.
                    com.baidu.addressugc.SysFacade.getConfigManager().setValue("recent_MT_news", lastPullDate);
                    com.baidu.addressugc.SysFacade.getConfigManager().commit();
                }
            }).executeParallelly();
        }

    }

    private boolean checkLastPullDate(String newDate){
        // Reads the last stored pull date. DateTimeUtil decides whether newDate is at least a day
        // after it.
        String oldDate = com.baidu.addressugc.SysFacade.getConfigManager().getValue("recent_MT_news");

        return DateTimeUtil.isADayLaterAfterOldDate(oldDate, newDate);

    }


    private void showRecentUserMTInfo(final RecentUserMTInfo info){
        // Two-button dialog showing the recent score. The positive button only dismisses; the
        // negative one dismisses and opens MyIncomeHostActivity.
        DI.getInstance(IDialogBuilder.class).init(this)
                .setTitle("又获得礼券了！")
                .setMessage("经过一阵忙碌，您的辛勤劳动共带来了" + info.getRecentScore() + "礼券的奖励，继续加油~")
                .setPositiveButton("继续赚钱", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                navigateTo(MyIncomeHostActivity.class);
            }
        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 300 returns the user to the collection tab.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            _tabController.switchTab(R.id.btn_collection);
        }
    }

    /**
     * The flag changes only through setAsyncTaskUploadingStatus.
     */
    public boolean getAsyncTaskUploadingStatus() {
        return asyncTaskUploadingStatus;
    }

    public void setAsyncTaskUploadingStatus(boolean asyncTaskUploadingStatus) {
        this.asyncTaskUploadingStatus = asyncTaskUploadingStatus;
    }
}
