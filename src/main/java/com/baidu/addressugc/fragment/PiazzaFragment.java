/*
 * Shows the current micro-task activities in a tab and loads them through a pull-to-refresh list
 * controller. The controller's pullData fetches pages from MicroTaskActivityManager on a
 * background task and hands the results back on the UI thread. Tapping an item opens an in-app
 * screen or a server page, chosen by the item's activity id. Resuming the tab and pulling down
 * both go through refreshData, which reloads at most once per ten minutes unless the user pulled
 * down. _lastRefreshTime and _upRefresh are shared between refreshData and the task's finish
 * listener: a failed load clears the time, and every finish clears the pull flag and closes the
 * refresh view.
 */
package com.baidu.addressugc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.microtaskactivity.IMicroTaskActivityInfo;
import com.baidu.addressugc.microtaskactivity.MicroTaskActivityManager;
import com.baidu.addressugc.microtaskactivity.continuous.ContinuousLoginActivity;
import com.baidu.addressugc.microtaskactivity.dailylotery.DailyLoteryActivity;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.addressugc.ui.listview.adapter.v2.ActivityInfoAdapter;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.Date;
import java.util.List;

public class PiazzaFragment extends AbstractTabFragment {

    /**
     * Id handed to RefreshableView.setOnRefreshListener together with the pull-down listener.
     */
    private static final int REFRESH_VIEW_ID = 3;

    private ListView _lvActivities;

    private RefreshableView _rvTask;

    /**
     * Its item list is given to the controller when the controller is built, and after each
     * successful load the adapter is told that its data changed.
     */
    private GenericAdapterWithGenericView<IMicroTaskActivityInfo> _activityAdapter;

    /**
     * Page size passed to the controller when it is built.
     */
    private static final int PAGE_SIZE = 20;

    private ListViewPull2RefreshController<IMicroTaskActivityInfo> _lvP2RController;

    /**
     * Start time of the last load begun by refreshData. Null means no load has started yet or the
     * last one failed, and either case makes the next refreshData load.
     */
    private Date _lastRefreshTime = null;
    
    /**
     * True from a pull-down until the load it started finishes. While it is set, refreshData skips
     * the ten-minute wait and no working message is shown.
     */
    private boolean _upRefresh = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SysFacade.getStatisticsManager().logEvent(getActivity(), "EventTab", "create_view");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.v2_fragment_activities, container, false);
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        
        _lvActivities = (ListView) findViewById(R.id.lv_activity);

        _activityAdapter = new ActivityInfoAdapter(getActivity());
        _lvActivities.setAdapter(_activityAdapter);

        // This must come after the adapter and ListView are set up, because the controller is
        // built from both.
        initActivitiesListViewController();

        // 活动点击逻辑
        _activityAdapter.setListItemOnClickListener(new GenericAdapter.ListItemOnClickListener<IMicroTaskActivityInfo>() {
            @Override
            public void onClick(IMicroTaskActivityInfo item) {
                SysFacade.getStatisticsManager().logEvent(getActivity(), "ActivityListItemOnClick",
                        "activity_" + item.getActivityId());
                // The tap is logged with its activity id first. Ids 1, 2 and 6 open in-app
                // screens, ids 0 and 4 open a badge page on the server through ACTION_VIEW, and
                // any other id does nothing.
                switch (item.getActivityId()) {
                    case 1:
                        // 连续登录活动
                        navigateTo(ContinuousLoginActivity.class);
                        break;
                    case 2:
                        // 每日抽奖
                        navigateTo(DailyLoteryActivity.class);
                        break;
                    case 4:
                        // 每日采图勋章
                        Uri uri_medal = Uri
                                .parse(AppConstants.SERVER_URL + "/crowdtest/n/badge/medalMuseum/page/3/badge/22/page_show/0");
                        Intent i_medal = new Intent(Intent.ACTION_VIEW, uri_medal);
                        getActivity().startActivity(i_medal);
                        break;
                    case 6:
                        // 推荐好友活动
                        navigateTo(RecruitTaskActivity.class);
                        break;
                    case 0:
                        // 探路者任务
                        Uri uri = Uri.parse(AppConstants.SERVER_URL + "/crowdtest/n/badge/medalMuseum/page/3/badge/20/page_show/0");
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(i);
                        break;
                    default:
                        break;
                }
            }
        });
        
        _rvTask = (RefreshableView) findViewById(R.id.rv_task_history);
        _rvTask.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before refreshData so that a pull-down always reloads. The
                // finish listener resets it.
                _upRefresh = true;
                LogHelper.log(this, "onRefresh");
                refreshData();
            }
        }, REFRESH_VIEW_ID);
    }

    @Override
    protected void onTabResume() {
        super.onTabResume();
        // Each time the tab comes back, a reload is tried, subject to the time check in
        // refreshData.
        refreshData();
    }

    /**
     * Reloads through the controller only in three cases: no load has started or the last one
     * failed, more than 600000 ms (ten minutes) have passed, or the user pulled down. Example: a
     * resume 300000 ms after the last load with no pull does nothing, while one at 660000 ms
     * reloads.
     */
    private void refreshData() {
        Date now = new Date();
        if (_lastRefreshTime == null) {
            _lvP2RController.refreshData();
            // The time is taken when the load starts, not when it succeeds. A failure resets it to
            // null in the finish listener.
            _lastRefreshTime = now;
        } else if (now.getTime() - _lastRefreshTime.getTime() > 600000) {
            _lvP2RController.refreshData();
            _lastRefreshTime = now;
        } else if(_upRefresh) {
            _lvP2RController.refreshData();
            _lastRefreshTime = now;
        }
    }

    /**
     * The anonymous controller subclass runs one background task per page request. The fetch runs
     * off the UI thread, results are applied on the UI thread, and the finish listener handles
     * failure and ends the pull-down animation.
     */
    private void initActivitiesListViewController() {
        _lvP2RController = new ListViewPull2RefreshController<IMicroTaskActivityInfo>(_lvActivities,
                (ImageView) getView().findViewById(R.id.iv_spinner),
                null, PAGE_SIZE, _activityAdapter.getItems()) {
            @Override
            protected void pullData(final int offset, final int limit) {

                // The task comes from DI and is given this fragment as host, the background fetch,
                // a 30 * 1000 = 30000 ms timeout and a finish listener.
                final IEasyAsyncTaskWithUI task = DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(PiazzaFragment.this)
                    .setBackgroundRunnable(new IBackgroundRunnable() {
                            @Override
                            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                                LogHelper.log(PiazzaFragment.this, "Pulling Activity data from " + String.valueOf(offset));
                                final List<IMicroTaskActivityInfo> activityResult =
                                        DI.getInstance(MicroTaskActivityManager.class).getActivityList(offset, limit, control);
                                LogHelper.log(PiazzaFragment.this, "Pulled activity data's size is" + activityResult.size());

                                // The results are applied in a callback run on the UI thread,
                                // because Android views and their adapter data may only be changed
                                // there.
                                return new ICallbackRunnable() {
                                    @Override
                                    public void runOnUIThread() throws Exception {
                                        // Reports a successful load of these items at this offset
                                        // to the controller, then redraws the list.
                                        notifyLoadingStatusUpdate(true, activityResult, offset);
                                        _activityAdapter.notifyDataSetChanged();
                                    }
                                };
                            }
                    }).setTimeout(30 * 1000).setOnFinishListener(new OnFinishListener() {
                            @Override
                            public void onFinish(int finishState) {
                                // For any state other than success, the controller is told the
                                // load failed, and the refresh time is cleared so the next
                                // refreshData loads again without waiting.
                                if (finishState != OnFinishListener.FINISH_STATE_SUCCESS) {
                                    notifyLoadingStatusUpdate(false, null, offset);
                                    _lastRefreshTime = null;
                                }
                                
                                // Cleared on every outcome, so later resumes are held to the
                                // ten-minute wait again.
                                _upRefresh = false;
                                
                                // Closes the pull-down view after every load, including loads that
                                // no pull-down started.
                                _rvTask.finishRefreshing();
                            }
                    });
                
                // Loads started by a pull-down get no working message. All other loads show one.
                if(!_upRefresh) {
                    task.setWorkingMessage("正在加载活动信息");
                }
                // The task is executed only after every setting, including the optional message,
                // is in place.
                task.execute();
            }
        };
    }
}
