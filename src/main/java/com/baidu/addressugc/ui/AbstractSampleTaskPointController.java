/*
 * Keeps a map's sample task markers and an optional info line in step with what the map shows. The
 * constructor hides the info view and registers a throttled listener, so each pan or zoom, and
 * each moveAndDisplaySampleTasks call, leads to displaySampleTasksInSight. That method reads
 * center and zoom, runs the subclass's retrieveData in the background and then, on the UI thread,
 * replaces the marker overlay through displayTasks and shows the subclass's text for the total
 * count. The info view and the current overlay are the shared state, and the overlay is swapped as
 * a whole on each successful load.
 */
package com.baidu.addressugc.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.map.IMapView;
import com.baidu.android.collection_common.map.overlay.BasicOverlayItem;
import com.baidu.android.collection_common.map.overlay.CustomizedOverlay;
import com.baidu.android.collection_common.map.overlay.ICustomizedOverlay;
import com.baidu.android.collection_common.map.overlay.ICustomizedOverlayContainer;
import com.baidu.android.collection_common.map.overlay.OverlayItemOnTapListener;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITaskPoint;

import java.util.Date;
import java.util.List;

/**
 * 地图上的样本任务点控制器
 * 在读取数据之前显示提示信息，并在读取之后刷新所有样本任务点
 */
public abstract class AbstractSampleTaskPointController {
    /**
     * Optional: every use checks for null, so passing null just turns off the status text.
     */
    private TextView _tvMapInfo;
    private int _taskMarkerResId;
    /**
     * The overlay now on the map, or null before the first load; kept so the next load can remove
     * it before adding its replacement.
     */
    private ICustomizedOverlay _sampleTaskOverlay;
    protected IMapView _mapWrapper;
    /**
     * Only applied when displayTasks builds a new overlay, so setting it affects markers from the
     * next load onward.
     */
    private OverlayItemOnTapListener _overlayItemOnTabListener = null;

    public AbstractSampleTaskPointController(TextView tvMapInfo, IMapView mapWrapper, int taskMarkerResId) {
        _tvMapInfo = tvMapInfo;
        if (_tvMapInfo != null) {
            _tvMapInfo.setVisibility(View.GONE);
        }
        _taskMarkerResId = taskMarkerResId;
        _mapWrapper = mapWrapper;
        // The listener field is already set here because field initializers run before the
        // constructor body, even though it is declared further down.
        _mapWrapper.setOnMapVisionChangedListener(_onMapVisionChangedListener);
    }

    /**
     * Called on the UI thread with the total from the last load and the zoom level it was
     * requested at; the returned string replaces the info text.
     */
    protected abstract String generateTaskMapInfo(int totalCount, int zoomlevel);


    private Date _lastMove = null;
    private IMapView.OnMapVisionChangedListener _onMapVisionChangedListener = new IMapView.OnMapVisionChangedListener() {
        @Override
        public void onVisionChanged(int what, IGeoPoint center) {
            Date now = new Date();
            // 两次刷新间隔至少300毫秒
            if (_lastMove == null || (now.getTime() - _lastMove.getTime()) > 300) {
                // Only accepted events move the timestamp, and the test is strict: with events at
                // 0, 200, 300 and 450 ms, only 0 and 450 load, since 300 - 0 is not above 300.
                // Skipped events are not retried later.
                _lastMove = now;
                displaySampleTasksInSight();
            }
        }
    };

    /**
     * 先设置地图缩放级别，再移动地图并显示视野区域内的样本任务
     *
     * @param center    地图要移动到得中心点
     * @param zoomLevel 事先要设定的地图缩放级别
     */
    public void moveAndDisplaySampleTasks(IGeoPoint center, int zoomLevel) {
        // Zoom is applied and the map refreshed before animating; then a load is requested
        // directly instead of waiting for the vision-change listener.
        _mapWrapper.setZoomLevel(zoomLevel);
        _mapWrapper.refresh();
        _mapWrapper.animateTo(center);
        displaySampleTasksInSight();
    }

    /**
     * 地图平移或缩放结束后会调用进行样本任务显示。
     */
    public void displaySampleTasksInSight() {
        // Center and zoom are read before going to the background, so retrieveData and
        // displayTaskCount both see the values current when this call was made.
        IGeoPoint centerPoint = _mapWrapper.getCenter();
        int zoomLevel = _mapWrapper.getZoomLevelAsInt();

        if (_tvMapInfo != null) {
            // Visibility is left alone: before the first count arrives the view is still GONE from
            // the constructor, so this text only shows on later loads.
            _tvMapInfo.setText("读取任务信息中...");
        }
        DI.getInstance(IEasyAsyncTask.class).
                setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        final ISampleList<ITaskPoint> list = retrieveData(zoomLevel, centerPoint);
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                // Markers are replaced first, then the count text overwrites the
                                // loading message.
                                displayTasks(list.getSampleItems());
                                displayTaskCount(list.getTotalCount(), zoomLevel);
                            }
                        };
                    }
                }).setTimeout(10000)
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int status) {
                        // Only the failure status changes the text; on other statuses the text
                        // stays as the UI callback or the loading step last set it.
                        if (status == OnFinishListener.FINISH_STATE_FAIL) {
                            if (_tvMapInfo != null) {
                                _tvMapInfo.setText("网络连接失败，无法获取任务信息");
                            }
                        }
                    }
                }).execute();
    }

    /**
     * 在页面上方显示任务数量
     */
    private void displayTaskCount(int totalCount, int zoomLevel) {
        if (_tvMapInfo != null) {
            // The first successful load reveals the view hidden in the constructor.
            _tvMapInfo.setVisibility(View.VISIBLE);
            _tvMapInfo.setText(generateTaskMapInfo(totalCount, zoomLevel));
        }
    }

    /**
     * Runs on a background thread with the captured zoom and center. The list's sample items are
     * iterated, so they must not be null, and if this throws no UI callback is returned and the
     * markers stay as they were.
     */
    protected abstract ISampleList<ITaskPoint> retrieveData(int zoomLevel, IGeoPoint center);


    /**
     * Only map views that are also overlay containers get markers; other maps are left untouched.
     * An empty list still swaps in an empty overlay, which clears the previous markers.
     */
    protected void displayTasks(List<ITaskPoint> taskPointList) {
        if (_mapWrapper instanceof ICustomizedOverlayContainer) {
            if (_sampleTaskOverlay != null) {
                ((ICustomizedOverlayContainer) _mapWrapper).remove(_sampleTaskOverlay);
            }
            _sampleTaskOverlay = new CustomizedOverlay();
            if (_overlayItemOnTabListener != null) {
                _sampleTaskOverlay.setOverlayItemOnTapListener(_overlayItemOnTabListener);
            }
            // One drawable instance is shared by every marker in this load.
            Drawable drawable = SysFacade.getResourceManager().getDrawable(this._taskMarkerResId);
            for (ITaskPoint samplePoint : taskPointList) {
                // Each marker's title is the task's server id as a string, with a null snippet.
                BasicOverlayItem item = new BasicOverlayItem(
                        samplePoint.getPoint(),
                        String.valueOf(samplePoint.getServerId()), null,
                        drawable);
                _sampleTaskOverlay.addItem(item);
            }
            ((ICustomizedOverlayContainer) _mapWrapper).add(_sampleTaskOverlay);
            // Refresh after the swap so the map draws the new overlay.
            _mapWrapper.refresh();
        }
    }

    public void setOverlayItemOnTabListener(OverlayItemOnTapListener listener) {
        this._overlayItemOnTabListener = listener;
    }
}
