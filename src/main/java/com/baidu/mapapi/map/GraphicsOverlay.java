/*
 * Keeps Graphic objects in the inherited overlay list, adding, listing and removing them by the
 * numeric ID parsed from each item's i string.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.map.base.m;
import com.baidu.platform.comapi.map.base.n;

import java.util.ArrayList;

/**
 * 显示若干个几何图形对象
 * 
 */
public class GraphicsOverlay extends m {

	private static String TAG = "GraphicsOverlay";

	/**
	 * 图形Overlay的构造函数
	 * 
	 * @param mapView
	 *            地图控件
	 */
	public GraphicsOverlay(MapView mapView) {
		super(mapView.b_3);
		this.mType = 29;
		super.c_3 = "geometry";
	}

	/**
	 * 将一个item加入到overlay中所进行的准备工作，即对图形的id赋值
	 * 
	 * @param item
	 *            一个item对象
	 * @param update
	 *            为false时将图形的ID赋给其内部图形元素
	 */
	@Override
	protected void a(n item, boolean update) {
		// 将Graphic对象的ID赋给其内部图形元素
		if (!update) {
			// Copying the ID into the element keeps Graphic.getID, which reads the element, equal
			// to the ID the overlay assigned.
			Graphic graphic = (Graphic) item;
			graphic.element.i = graphic.i;
		}
	}

	/**
	 * 返回图形Overlay中的所有图形的数组
	 * 
	 * @return 所有图形
	 */
	public ArrayList<Graphic> getAllGraphics() {
		return (ArrayList) super.f();
	}

	public void removeAll() {
		super.h();
	}

	/**
	 * 根据ID移除图形Overlay中的某个图形
	 * 
	 * @param id
	 *            要移除的图形的ID
	 */
	public void removeGraphic(long id) {
		int index = -1;
		// Linear search that parses each item's i as a long and stops at the first one equal to
		// the requested ID.
		for (int i = 0; i < super.g(); i++) {
			if (Long.parseLong(super.a(i).i) == id) {
				index = i;
				break;
			}
		}
		super.c(super.a(index));
	}

	/**
	 * 在图形Overlay上添加一个图形
	 * 
	 * @param graphic
	 *            图形
	 * @return 图形的id
	 */
	public long setData(Graphic graphic) {
		if (graphic == null) {
			return 0;
		}

		super.a(graphic);
		// Returns 0 when no ID string was assigned; otherwise returns the ID parsed from i.
		if (graphic.i != null && !graphic.i.equals("")) {
			return Long.parseLong(graphic.i);
		} else {
			return 0;
		}
	}

}
