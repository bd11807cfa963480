/*
 * Keeps its own copy of POI search results for drawing on a MapView. setData fills the list and
 * builds a description string, and addPoiLayer creates the layer and registers it with the view.
 * size reports at most ten points. animateTo and onTap move the map to a stored point; onTap also
 * shows that point's name in a toast.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.map.a.q;

import java.util.ArrayList;

/**
 * 此类用于在地图中绘制poi的参考类
 */
public class PoiOverlay extends Overlay {
	/*
	 * Poi覆盖物管理类实例
	 */
	private com.baidu.platform.comapi.map.a.e poiLayer;
	/*
	 * MapView实例
	 */
	private MapView mapView = null;
	/*
	 * 地图控件上下文环境
	 */
	private Context context = null;
	/*
	 * 所有poi数据
	 */
	private ArrayList<MKPoiInfo> poiInfos = null;

	/*
	 * poi描述
	 */
	private String poiDescription = null;

	/**
	 * Poi覆盖物类初始化
	 * 
	 * @param app
	 *            Activity类对象，使用this指针即可
	 * @param mapView
	 *            MapView类对象
	 */
	public PoiOverlay(Activity app, MapView mapView) {
		super();
		this.mType = 14;

		this.context = app;
		this.poiInfos = new ArrayList<MKPoiInfo>();
		this.mapView = mapView;
	}

	/**
	 * 将Poi图层添加进地图
	 */
	public void addPoiLayer() {
		// Until this method runs, getPoiLayer returns null.
		poiLayer = new q(this.mType);
		this.mLayerID = mapView.b_3.a("default");
		// A zero layer id means the layer could not be created, so the method throws before the
		// layer is registered with the view.
		if (mLayerID == 0) {
			// 创建layer失败，引发异常
			throw new RuntimeException("can not create poi layer.");
		}
		poiLayer.a(this.mLayerID, mapView.getController().a);
		mapView.a(poiLayer);
	}

	/**
	 * 动画移动到第一个poi点
	 */
	public void animateTo() {
		// Because it checks size() first, an empty list skips the animation instead of failing on
		// get(0).
		if (size() > 0) {
			mapView.getController().animateTo(poiInfos.get(0).pt);
		}
	}

	/**
	 * 获取Poi图层管理类实例
	 * 
	 * @return 需要获取的poi图层管理类实例
	 */
	com.baidu.platform.comapi.map.a.e getPoiLayer() {
		return poiLayer;
	}

	/**
	 * 获取poi描述String
	 * 
	 * @return poi描述内容
	 */
	String getPoiDescription() {
		return poiDescription;
	}

	/**
	 * 获取指定索引的poi
	 * 
	 * @param i
	 *            索引号
	 * @return 指定的poi信息
	 */
	public MKPoiInfo getPoi(int i) {
		if (this.poiInfos == null)
			return null;
		// Negative indexes and indexes past the full stored list give null. The bound is the whole
		// list, not the ten-point cap used by size().
		if (i >= 0) {
			if (i >= poiInfos.size())
				return null;
			else
				return poiInfos.get(i);
		}
		return null;
	}

	/**
	 * 处理Poi覆盖物点击事件
	 * 
	 * @param i
	 *            对应第几个poi点
	 * @return 是否接受该事件
	 */
	protected boolean onTap(int i) {
		mapView.getController().animateTo(poiInfos.get(i).pt);
		Toast.makeText(context, poiInfos.get(i).name, Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * 设置poi实例列表
	 * 
	 * @param infos
	 *            poi结果列表
	 */
	public void setData(ArrayList<MKPoiInfo> infos) {
		if (infos == null) {
			return;
		}
		// Null or empty input keeps the earlier points and description unchanged.
		if (infos.size() <= 0) {
			return;
		}
		// Copying into the owned list means later adds or removes on the caller's list do not
		// affect the overlay.
		this.poiInfos.clear();
		for (int i = 0; i < infos.size(); i++) {
			this.poiInfos.add(infos.get(i));
		}
		this.poiDescription = com.baidu.mapapi.search.c.c(poiInfos);
	}

	public int size() {
		if (this.poiInfos == null) {
			return 0;
		} else {

			/*
			 * 只画前10个点
			 */
			if (poiInfos.size() > 10) {
				// For example, 15 stored points report 10, while 7 report 7.
				return 10;
			} else {
				return poiInfos.size();
			}
		}
	}
}
