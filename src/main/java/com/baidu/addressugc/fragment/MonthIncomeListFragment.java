/*
 * Shows monthly income totals as a list in which one month at a time can be expanded into its
 * dated score records. On layout init, loadMonthList fetches all months in the background and then
 * the first month's details. When the task finishes, refreshView rebuilds the flat adapter list.
 * Tapping a month row calls loadMonthDetail, which fetches that month's records once, caches them
 * on the month entry, decides whether to expand or collapse, and refreshes again. _operatable
 * blocks taps while a load runs. _currentData, _toOpenUp and _openedUp pass state from background
 * work to refreshView.
 */
package com.baidu.addressugc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.model.MonthTotalAndScoreRecords;
import com.baidu.addressugc.ui.listview.builder.MonthScoreListItemViewBuilder;
import com.baidu.addressugc.ui.listview.builder.ScoreTimeLineListItemViewBuilder;
import com.baidu.addressugc.ui.listview.model.MonthScoreListItemData;
import com.baidu.addressugc.ui.listview.model.ScoreTimeLineListItemData;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.IListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.microtask.MonthAndTotalScore;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 收入明细页面
 */
public class MonthIncomeListFragment extends AbstractTabFragment {
    private ListView _lvScore;
    /**
     * An ImageView, shown only when no month has been loaded into _currentData.
     */
    private ImageView _tvHint;
    
    private MultiSourceAdapter _adapter;

    /**
     * One entry per month, in the order the score manager returned; records stay null until a
     * month's details are fetched.
     */
    private List<MonthTotalAndScoreRecords> _timeLineData;
    
    /**
     * False from the start of a background load until refreshView runs, so taps on month rows are
     * ignored meanwhile.
     */
    private boolean _operatable = true;
    /**
     * Whether the current month was shown expanded by the last refreshView; loadMonthDetail reads
     * it to toggle.
     */
    private boolean _openedUp = false;
    /**
     * Set by loadMonthDetail and read by refreshView to decide whether to list _currentData's
     * records.
     */
    private boolean _toOpenUp = false;
    /**
     * The month most recently loaded; null makes refreshView show the hint instead of the list.
     */
    private MonthTotalAndScoreRecords _currentData;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v3_fragment_score_time_line, container, false);
    }
    
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        findViews();
        initLayout();
        
        loadMonthList();
    }
    
    private void findViews() {
        _tvHint = (ImageView)findViewById(R.id.iv_hint);
        _tvHint.setVisibility(View.INVISIBLE);
        _lvScore = (ListView)findViewById(R.id.lv_score);
    }
    
    private void initLayout() {
        _timeLineData = new ArrayList<MonthTotalAndScoreRecords>();
        
        // Month totals and score records use different item views; any other item type gets no
        // builder.
        _adapter = new MultiSourceAdapter(getActivity(), new IListItemViewBuilderDispatcher() {
            @Override
            public IListItemViewBuilder getViewBuilder(IListItemData data) {
                if (data instanceof ScoreTimeLineListItemData) {
                    return new ScoreTimeLineListItemViewBuilder();
                } else if (data instanceof MonthScoreListItemData) {
                    return new MonthScoreListItemViewBuilder();
                } else {
                    return null;
                }
            }
        });
        _adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {
            @Override
            public void processEvent(ListItemViewEventObject eventObject) {
                // Only month rows react, and only when no load is running.
                if (!(eventObject.getModel() instanceof MonthScoreListItemData) || !_operatable) {
                    return;
                }
                MonthScoreListItemData data = (MonthScoreListItemData)eventObject.getModel();
                loadMonthDetail(findMonth(data));
                return;
            }
        });
        
        _lvScore.setAdapter(_adapter);
    }
    
    /**
     * Linear search by gather unit; if several entries match, the last one wins, and no match
     * gives null, which loadMonthDetail ignores.
     */
    private MonthTotalAndScoreRecords findMonth(final MonthScoreListItemData data) {
        MonthTotalAndScoreRecords monthAndScoreRecord = null;
        for (int i = 0; i < _timeLineData.size(); i++) {
            if (data.getModel().getGatherUnit().equals(_timeLineData.get(i).getMonthAndTotalScore().getGatherUnit())) {
                monthAndScoreRecord = _timeLineData.get(i);
            }
        }
        return monthAndScoreRecord;
    }
    
    private void refreshView() {
        if (_currentData != null) {
            List<IListItemData> dataList = new ArrayList<IListItemData>();
            int index = _timeLineData.indexOf(_currentData);
            // Flattens the data: every month row, and directly under the current month its records
            // when expanding. With months A, B, C and B expanded with r1 and r2, the list becomes
            // A, B, r1, r2, C.
            for (int i = 0; i < _timeLineData.size(); i++) {
                dataList.add(new MonthScoreListItemData(_timeLineData.get(i).getMonthAndTotalScore()));
                if (i == index) {
                    if (_toOpenUp) {
                        ScoreRecordWithTaskScene point = null;
                        for (ScoreRecordWithTaskScene scoreRecord : _currentData.getScoreRecords()) {
                            ScoreTimeLineListItemData data = new ScoreTimeLineListItemData(scoreRecord);
                            if (point != null) {
                                // A record whose date has the same day of month as the record
                                // before it gets divider type 1.
                                if (sameDay(point.getDate(), scoreRecord.getDate())) {
                                    data.setDividerType(1);
                                }
                            }
                            dataList.add(data);
                            point = scoreRecord;
                        }
                        // Records the state actually shown, so the next tap on the same month
                        // collapses it.
                        _openedUp = true;
                    } else {
                        _openedUp = false;
                    }
                }
            }
            _adapter.setItems(dataList);
            _adapter.notifyDataSetChanged();
            _tvHint.setVisibility(View.INVISIBLE);
        } else {
            _tvHint.setVisibility(View.VISIBLE);
        }
        // Taps are re-enabled after every finished load, including one that produced no current
        // month.
        _operatable = true;
    }
    
    /**
     * Only the day of month is compared, so 5 March and 5 April count as the same day; a null date
     * on either side gives false.
     */
    private boolean sameDay(Date date1, Date date2) {
        Calendar calendar = Calendar.getInstance();
        if (date1 == null) {
            return false;
        } else {
            calendar.setTime(date1);
        }
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
        if (date2 == null) {
            return false;
        } else {
            calendar.setTime(date2);
        }
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        return day1 == day2;
    }
    
    private void loadMonthList() {
        _operatable = false;
        SysFacade.getEasyAsyncTaskWithUI(MonthIncomeListFragment.this)
        .setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(
                    IExecutionControl control) throws Exception {
                // Runs on a background thread: fetch the months, then the first month's details.
                // Because _openedUp starts false, the first month opens expanded.
                loadMonthList(control);
                if (_timeLineData != null && _timeLineData.size() > 0) {
                    loadMonthDetail(_timeLineData.get(0), control);
                }
                return null;
            }
        }).setWorkingMessage("正在加载...")
        .setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int executionStatus) {
                refreshView();
            }
        }).execute();
    }
    
    //加载月份列表（不带积分明细项）
    private void loadMonthList(IExecutionControl control) {
        List<MonthAndTotalScore> monthList = CTFacade.getScoreManager().getMonthTotalScoreList(control);
        for (MonthAndTotalScore model : monthList) {
            MonthTotalAndScoreRecords modelWithRecord = new MonthTotalAndScoreRecords();
            modelWithRecord.setMonthAndTotalScore(model);
            // Null marks details as not yet fetched; loadMonthDetail checks for it before calling
            // the score manager.
            modelWithRecord.setScoreRecords(null);
            _timeLineData.add(modelWithRecord);
        }
    }

    private void loadMonthDetail(final MonthTotalAndScoreRecords monthTotalAndScoreRecords) {
        if (monthTotalAndScoreRecords == null) {
            return;
        }
        _operatable = false;
        SysFacade.getEasyAsyncTaskWithUI(MonthIncomeListFragment.this)
        .setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(
                    IExecutionControl control) throws Exception {
                loadMonthDetail(monthTotalAndScoreRecords, control);
                return null;
            }
        }).setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int executionStatus) {
                refreshView();
            }
        }).execute();
    }
    
    //加载月份列表详细项
    private void loadMonthDetail(final MonthTotalAndScoreRecords monthTotalAndScoreRecords, IExecutionControl control) {
        // Since the first test needs _openedUp true, the inner "_openedUp == false" never holds.
        // This collapses only when the same gather unit is tapped while open. With B open, tapping
        // B collapses it, and tapping C expands C, which also closes B.
        if (_openedUp == true && (_openedUp == false ||(_currentData != null && 
                _currentData.getMonthAndTotalScore().getGatherUnit().equals(monthTotalAndScoreRecords.getMonthAndTotalScore().getGatherUnit())))) {
            _toOpenUp = false;
        } else {
            _toOpenUp = true;
        }
        // Each month's records are fetched at most once; later taps reuse the cached list.
        if (monthTotalAndScoreRecords.getScoreRecords() == null) {
            List<ScoreRecordWithTaskScene> rawList = CTFacade.getScoreManager().getMonthDetailScoreList(
                    monthTotalAndScoreRecords.getMonthAndTotalScore().getGatherUnit(), control);
            monthTotalAndScoreRecords.setScoreRecords(rawList);
        }
        // Set on the background thread and read by refreshView once the task's finish callback
        // runs.
        _currentData = monthTotalAndScoreRecords;
    }
    
}
