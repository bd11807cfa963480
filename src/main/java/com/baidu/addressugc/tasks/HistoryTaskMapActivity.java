/*
 * Opens a map of the user's history tasks. The map view is bound through the map manager, takes
 * the satellite setting from the app settings, and starts at the default zoom. It is registered as
 * a UI resource when it supports that. SampleHistoryTaskPointController then gets the info text,
 * the map and a green marker, and displays the sample tasks in sight.
 */
package com.baidu.addressugc.tasks;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.ui.SampleHistoryTaskPointController;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.map.IMapView;
import com.baidu.android.collection_common.map.IMapViewSettingProvider;
import com.baidu.android.collection_common.ui.IUIResource;

/**
 * 个人历史任务地图Activity
 * 
 */
public class HistoryTaskMapActivity extends AbstractAddressUGCActivity {

    private TextView _tvMapInfo;

    private IMapView _mapWrapper;

    private SampleHistoryTaskPointController _mapHistoryTaskController;
    
    private TitleBarController _titleController = new TitleBarController(this);

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v3_activity_history_task_map);

        _titleController.setTitle("任务地图");
        _titleController.configBackButton(null, SysFacade.getResourceManager()
                .getDrawable(R.drawable.v3_i_back));

        _tvMapInfo = (TextView) findViewById(R.id.tv_map_info);
        _mapWrapper = SysFacade.getMapManager().bind(this, R.id.map_view);
        _mapWrapper.applySetting(new IMapViewSettingProvider() {

            @Override
            public boolean getSatelliteViewEnabled() {
                // The setting is read from app settings each time the provider is asked, rather
                // than copied once.
                return Facade.getInstance().getAppSettings()
                        .getSatelliteViewEnabled();
            }
        });
        _mapWrapper.setDefaultZoomLevel();

        // Only wrappers that also implement IUIResource are handed to the activity's UI resource
        // handling; other map views are not registered.
        if (_mapWrapper instanceof IUIResource) {
            addUIResource((IUIResource) _mapWrapper);
        }

        _mapHistoryTaskController = new SampleHistoryTaskPointController(
                _tvMapInfo, _mapWrapper, R.drawable.task_mark_green);
        _mapHistoryTaskController.displaySampleTasksInSight();
    }

}
