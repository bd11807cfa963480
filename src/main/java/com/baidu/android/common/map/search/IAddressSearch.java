package com.baidu.android.common.map.search;

import com.baidu.android.common.location.IGeoPoint;
import com.baidu.android.common.map.IPointInfo;

/**
 * Search address by point.
 */
public interface IAddressSearch {
	/**
	 * 搜索地址。
	 * 
	 * @param point
	 * @return
	 */
	boolean searchAddress(IGeoPoint point);

	/**
	 * 设置搜索结果事件监听函数。
	 * 
	 * @param listener
	 */
	void setOnAddressSearchResultListener(OnAddressSearchResultListener listener);

	/**
	 * 地址匹配事件监听接口。
	 */
	public static interface OnAddressSearchResultListener {
		/**
		 * point holds the resolved name, address and city; statusCode reports how the search
		 * ended.
		 */
		void onAddressSearchResult(IPointInfo point, int statusCode);
	}
}
