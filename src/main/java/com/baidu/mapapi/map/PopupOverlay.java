package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 弹出泡泡图层，点击地图mark弹出泡泡并显示相应的信息
 * 
 */
public class PopupOverlay {

	/*
	 * log tag
	 */
	private static final String TAG = "PopupOverlay";

	/*
	 * MapView引用
	 */
	private MapView mapView;

	/**
	 * 泡泡点击处理接口
	 */
	PopupClickListener clickListener;

	/**
	 * 弹出泡泡图层构造函数
	 * 
	 * @param mapView
	 *            map view
	 * @param listener
	 *            点击处理
	 */
	public PopupOverlay(MapView mapView, PopupClickListener listener) {

		this.mapView = mapView;
		// 设置地图显示管理器弹窗实例
		this.mapView.a = this;

		/*
		 * 绑定点击处理
		 */
		clickListener = listener;
	}

	/**
	 * 隐藏指示窗口
	 */
	public void hidePop() {
		// Hiding goes through the map view, so this acts on whatever popup it currently holds.
		mapView.e();
	}

	/**
	 * 显示一个弹出泡泡，自定义窗口
	 * 
	 * @param view window view
	 * @param pt 泡泡弹出位置
	 * @param yOffset Y轴偏移量
	 */
	public void showPopup(View view, GeoPoint pt, int yOffset) {
		// Each showPopup overload passes the point and yOffset through unchanged.
		mapView.a(view, pt, yOffset);
	}

	/**
	 * 显示一个弹出泡泡，图片数组形式
	 * 
	 * @param bitmap 图片数组
	 * @param pt 泡泡弹出位置
	 * @param yOffset Y轴偏移量
	 */
	public void showPopup(Bitmap[] bitmap, GeoPoint pt, int yOffset) {
		mapView.a(bitmap, pt, yOffset);
	}

	/**
	 * 显示一个弹出泡泡，图片形式
	 * 
	 * @param bitmap 图片
	 * @param pt 泡泡弹出位置
	 * @param yOffset Y轴偏移量
	 */
	public void showPopup(Bitmap bitmap, GeoPoint pt, int yOffset) {
		mapView.a(bitmap, pt, yOffset);
	}

}
