package com.baidu.android.common.map;

import android.content.Context;
import android.view.View;

import com.baidu.android.common.execute.ICallbackRunnable;
import com.baidu.android.common.location.IGeoPoint;
import com.baidu.android.common.location.ILocation;
import com.baidu.android.common.map.overlay.OverlayItemWithGeneratorAndRunnable;

import java.util.List;

/**
 * Map view operations callers rely on: listeners, zoom, popups, location display and centering.
 */
public interface IMapView {
	/**
	 * 当地图触摸事件触发时，Activity被通知。
	 * 
	 * @param listener
	 */
	void setOnTouchListener(View.OnTouchListener listener);

	/**
	 * 当地图触摸事件触发时，OnClick事件被通知。
	 * 
	 * @param clickListener
	 */
	void setOnClickListener(View.OnClickListener clickListener);

	/**
	 * 地图配置，比如是否显示卫星图等。
	 * 
	 * @param setting
	 */
	void applySetting(IMapViewSettingProvider setting);

	/**
	 * 设置缩放等级
	 */
	void setZoomLevel(int level);

	/**
	 * 设置缩放等级为最大
	 */
	void setMaxZoomLevel();

	/**
	 * 将当前地图的缩放等级设置为默认的
	 */
	void setDefaultZoomLevel();

	/**
	 * 当地图移动结束时，被通知。
	 */
	void setOnMapMoveFinishListener(OnMapMoveFinishListener onMoveFinishListener);

	/**
	 * 当地图视线有变化（放大/缩小/移动）后，被通知。
	 * 
	 * @param onMapVisionChangedListener
	 */
	void setOnMapVisionChangedListener(OnMapVisionChangedListener onMapVisionChangedListener);

	/**
	 * 当地图点击后，被通知。
	 * 
	 * @param onMapPoiClickListener
	 */
	void setOnMapPoiClickListener(OnMapPoiClickListener onMapPoiClickListener);

	/**
	 * 显示Popup窗口。
	 * 
	 * @param title
	 *            Popup窗口的标题。
	 * @param point
	 *            显示Popup的位置。
	 */
	void showPopup(String title, IGeoPoint point);

	/**
	 * 显示Popup窗口
	 * 
	 * @param title
	 *            Popup窗口的标题。
	 * @param point
	 *            显示Popup的位置。
	 * @param clickHandler
	 *            点击事件。
	 */
	void showPopup(String title, IGeoPoint point, ICallbackRunnable clickHandler);

	/**
	 * 显示一个带有按钮的Popup窗口。
	 * 
	 * @param point
	 *            显示Popup的位置。
	 * @param ctx
	 *            上下文。
	 * @param buttons
	 *            上面带的按钮。
	 */
	void showPopupWithButtons(IGeoPoint point, Context ctx, List<OverlayItemWithGeneratorAndRunnable> buttons);

	/**
	 * 隐藏Popup。
	 */
	void hidePopup();

	/**
	 * 显示我的位置。
	 */
	void displayLocation(ILocation location, boolean animate);

	void refresh();

	/**
	 * Moves the center with animation; setCenter sets it directly.
	 */
	void animateTo(IGeoPoint point);

	void setCenter(IGeoPoint point);

	IGeoPoint getCenter();

	/**
	 * Converts the given x and y on the view into a geographic point.
	 */
	IGeoPoint getProjection(double x, double y);

	/**
	 * Current zoom in the same integer scale that setZoomLevel takes.
	 */
	int getZoomLevelAsInt();

	/**
	 * 当地图移动结束时，被通知的回调函数接口。
	 */
	public static interface OnMapMoveFinishListener {
		void onMoveFinish();
	}

	/**
	 * 当地图点击后，被通知的回调函数接口。
	 */
	public static interface OnMapPoiClickListener {
		void onMapPoiClick(IPointInfo point);
	}

	/**
	 * Gets the zoom level and map center once the view has settled after a zoom or move.
	 */
	public static interface OnMapVisionChangedListener {
		void onVisionChanged(int zoomLevel, IGeoPoint mapCenter);
	}
}
