/*
 * Sets up a map view that sits inside a scroll view. Touches go to the map, the satellite setting
 * comes from app settings, and the zoom is reset. The map is centred on the given location or on
 * the location manager's last one. When the map can hold overlays, a green marker goes at the
 * point read from the task's extra data, and tapping it opens a popup with the task name.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.map.IMapView;
import com.baidu.android.collection_common.map.IMapViewSettingProvider;
import com.baidu.android.collection_common.map.overlay.BasicOverlayItem;
import com.baidu.android.collection_common.map.overlay.CustomizedOverlay;
import com.baidu.android.collection_common.map.overlay.ICustomizedOverlayContainer;
import com.baidu.android.collection_common.map.overlay.IOverlayItem;
import com.baidu.android.collection_common.map.overlay.OverlayItemOnTapListener;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.json.InfoExtractor;

public class MapViewHandler {

    private IMapView mMapView;

    public static void initMapView(final IMapView mapWrapper,
                                   final ScrollView parentScrollView, ITaskInfo taskInfo,
                                   ILocation lastLocation) {
        mapWrapper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent ScrollView from intercepting the gesture so drags pan the map;
                // returning false leaves the event for the map itself.
                parentScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mapWrapper.applySetting(new IMapViewSettingProvider() {

            @Override
            public boolean getSatelliteViewEnabled() {
                // Read from app settings each time the map asks, not captured once.
                return Facade.getInstance().getAppSettings().getSatelliteViewEnabled();
            }
        });
        mapWrapper.setDefaultZoomLevel();

        IGeoPoint extraPoint = InfoExtractor.getGeoPoint(taskInfo
                .getExtra());

        // A null lastLocation falls back to the location manager's last known location.
        if (lastLocation != null) {
            mapWrapper.displayLocation(lastLocation, true);
        } else {
            mapWrapper.displayLocation(SysFacade.getLocationManager()
                    .getLastLocation(), true);
        }

        // Maps that are not overlay containers get no marker, and extraPoint goes unused.
        if (mapWrapper instanceof ICustomizedOverlayContainer) {
            CustomizedOverlay taskOverlay = new CustomizedOverlay();
            taskOverlay
                    .setOverlayItemOnTapListener(new OverlayItemOnTapListener() {
                        @Override
                        public boolean onTap(IOverlayItem item) {
                            mapWrapper.showPopup(item.getTitle(), item.getGeoPoint());
                            return false;
                        }
                    });
            Drawable markerGreen = SysFacade.getResourceManager().getDrawable(R.drawable.task_mark_green);
            // String.valueOf turns a null task name into the text "null".
            taskOverlay.addItem(new BasicOverlayItem(extraPoint, String.valueOf(
                    taskInfo.getName()), null, markerGreen));
            ((ICustomizedOverlayContainer)mapWrapper).add(taskOverlay);
            // Refreshes the map so the newly added overlay is drawn.
            mapWrapper.refresh();
        }

    }
}
