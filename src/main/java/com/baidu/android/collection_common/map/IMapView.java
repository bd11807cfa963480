/*
 * Contract for an on-screen map that a caller steers and watches: it reads and sets the center and
 * zoom level, moves to points, applies the satellite-or-normal choice from
 * IMapViewSettingProvider, shows or hides a popup at a point, and displays a location. Three
 * nested listener interfaces report view changes with zoom and center, taps on points of interest
 * as IPointInfo, and the end of a map move.
 */
package com.baidu.android.collection_common.map;

import android.content.Context;
import android.view.View;

import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.map.overlay.OverlayItemWithGeneratorAndRunnable;

import java.util.List;

public interface IMapView {

    public interface OnMapVisionChangedListener {
        void onVisionChanged(int zoomLevel, IGeoPoint geoPoint);
    }

    public interface OnMapPoiClickListener {
        void onMapPoiClick(IPointInfo info);
    }

    public interface OnMapMoveFinishListener {
        void onMoveFinish();
    }

    IGeoPoint getCenter();

    int getZoomLevelAsInt();

    void setDefaultZoomLevel();

    void setZoomLevel(int zoomLevel);

    void setMaxZoomLevel();

    void setCenter(IGeoPoint point);

    void animateTo(IGeoPoint point);

    void applySetting(IMapViewSettingProvider provider);

    void refresh();

    void showPopup(String title, IGeoPoint p);

    /**
     * Same popup as above, with a callback attached.
     */
    void showPopup(String title, IGeoPoint p, ICallbackRunnable runnable);

    /**
     * Each list entry pairs an IBitmapGenerator with an ICallbackRunnable.
     */
    void showPopupWithButtons(IGeoPoint p, Context context,
                              List<OverlayItemWithGeneratorAndRunnable> items);

    void hidePopup();

    void setOnTouchListener(View.OnTouchListener listener);

    void setOnClickListener(View.OnClickListener listener);

    void displayLocation(ILocation location, boolean getFar);

    void setOnMapVisionChangedListener(OnMapVisionChangedListener listener);

    void setOnMapPoiClickListener(OnMapPoiClickListener listener);

    void setOnMapMoveFinishListener(OnMapMoveFinishListener listener);

    IGeoPoint getProjection(double latitude, double longitude);

}
