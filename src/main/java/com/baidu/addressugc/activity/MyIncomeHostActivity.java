/*
 * Hosts two income fragments, one by scene and one by month, behind a single toggle button, and
 * shows the total score. onLayoutInit builds the tab controller from getTabs, binds it, then looks
 * up the triangle, switch button and score views. Each tab's trigger listener restyles the
 * triangle and the button, and the button click triggers whichever tab is not showing. The total
 * comes from a ScoreInfo passed as "score_info" when present; otherwise it is fetched in the
 * background and written on the UI thread.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.fragment.MonthIncomeListFragment;
import com.baidu.addressugc.fragment.SceneIncomeListFragment;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabHostController;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.crowdtestapi.model.ScoreInfo;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * 我的收益Activity
 */
public class MyIncomeHostActivity extends AbstractAddressUGCActivity {
    /**
     * These ids serve both as the FragmentTabData ids in getTabs and as the keys passed to
     * getTabData in the toggle listener, so the two uses must stay in step.
     */
    private static final int SCENE_TAB = 0;
    private static final int MONTH_TAB = 1;

    private FragmentTabHostController _tabController;
    private ImageButton _btnSwitch;
    private ImageView _ivTriangle;
    private TextView _tvTotalAppScore;

    /**
     * Flips between the two tabs. If scene is selected, its branch is skipped and month is
     * triggered. If month is selected, scene is not, so scene is triggered. With only two tabs,
     * each click therefore selects the other one.
     */
    private View.OnClickListener _btnSwitchTaskDispOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!_tabController.getTabData(SCENE_TAB).isSelected()) {
                _tabController.getTabData(SCENE_TAB).trigger();
            } else {
                _tabController.getTabData(MONTH_TAB).trigger();
            }
        }
    };

    /**
     * The listeners read _ivTriangle and _btnSwitch when an event fires, not when the list is
     * built, so the fields may still be unset at this point.
     */
    private List<FragmentTabData> getTabs() {
        List<FragmentTabData> tabs = new ArrayList<FragmentTabData>();

        FragmentTabData data2 = new FragmentTabData(SCENE_TAB, SceneIncomeListFragment.class, MyIncomeHostActivity.class, null);
        data2.uponTabTriggered().addEventListener(new IEventListener<EventObject>() {
            @Override
            public void processEvent(EventObject e) {
                // Scene tab styling uses the white triangle and the scene switch icon; the month
                // tab's listener below uses the grey triangle and the timeline icon instead.
                _ivTriangle.setBackgroundResource(R.drawable.v3_i_white_up_triangle);
                _btnSwitch.setBackgroundResource(R.drawable.v3_btn_switch_scene);
            }
        });
        tabs.add(data2);

        FragmentTabData data3 = new FragmentTabData(MONTH_TAB, MonthIncomeListFragment.class, MyIncomeHostActivity.class, null);
        data3.uponTabTriggered().addEventListener(new IEventListener<EventObject>() {
            @Override
            public void processEvent(EventObject e) {
                _ivTriangle.setBackgroundResource(R.drawable.v3_i_grey_up_triangle);
                _btnSwitch.setBackgroundResource(R.drawable.v3_btn_switch_timeline);
            }
        });
        tabs.add(data3);
        return tabs;
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v3_activity_my_income_host);
        TitleBarController tc = new TitleBarController(this);
        tc.setTitle("我的收益");
        tc.configBackButton(null,
                SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
        _tabController = new FragmentTabHostController(this.getSupportFragmentManager(), getTabs(), 0,
                R.id.fl_host_container);
        _tabController.bind(this);

        _ivTriangle = (ImageView) findViewById(R.id.iv_triangle);

        _btnSwitch = (ImageButton) findViewById(R.id.btn_switch);
        _btnSwitch.setOnClickListener(_btnSwitchTaskDispOnClick);

        _tvTotalAppScore = (TextView) findViewById(R.id.tv_total_app_score);
        // A ScoreInfo from the caller avoids a server round trip. For example, an mtScore of 120
        // shows as "总收益：120礼券".
        ScoreInfo scoreInfo = (ScoreInfo) getIntent().getSerializableExtra("score_info");
        if (scoreInfo != null) {
            _tvTotalAppScore.setText(
                    "总收益：" + scoreInfo.getMtScore() + "礼券");
        } else {
            loadScoreFromServer();
        }
    }

    private void loadScoreFromServer() {
        // getTotalScore runs on the background thread, and its result is captured as final for the
        // UI-thread callback that fills in the same text format as the intent path.
        DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(
                new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            final IExecutionControl executionControl) throws Exception {
                        final ScoreInfo scoreInfo =
                                CTFacade.getScoreManager().getTotalScore(executionControl);
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                _tvTotalAppScore.setText("总收益："
                                        + scoreInfo.getMtScore() + "礼券");
                            }
                        };
                    }
                }).execute();
    }
}
