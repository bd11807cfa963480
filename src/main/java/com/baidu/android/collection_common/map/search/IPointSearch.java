/*
 * Keyword search for points near a center within a radius, in a named city, or inside a lower-left
 * to upper-right box. Each search returns a boolean, and results reach the listener as a list with
 * a result code.
 */
package com.baidu.android.collection_common.map.search;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.map.IPointInfo;

import java.util.List;

public interface IPointSearch extends IMapSearch {

	public interface OnPointSearchResultListener{
		public void onPointSearchResult(List<IPointInfo> points,int resultCode);
	}
	
	public boolean searchNearby(String key,IGeoPoint center,int radius);
	
	public boolean searchInCity(String key,String cityName);
	
	public boolean searchInBounds(String key,IGeoPoint lowerLeft,IGeoPoint upperRight);
	
	public void setOnPointSearchResultListener(OnPointSearchResultListener listener);
}
