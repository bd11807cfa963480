/*
 * Runs point-of-interest searches through the map SDK's MKSearch and reports results to a single
 * OnPointSearchResultListener. The search methods only start a request and return whether the SDK
 * call returned 0; results arrive later through the MKSearchListener, whose POI callback converts
 * each MKPoiInfo into a PointInfo. All other search callbacks are ignored.
 */
package com.baidu.android.sdkwrappers.map.search;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.map.IPointInfo;
import com.baidu.android.collection_common.map.PointInfo;
import com.baidu.android.collection_common.map.search.IPointSearch;
import com.baidu.android.sdkwrappers.map.GeoPointWrapper;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.Vector;

public class PointSearch implements IPointSearch {
	private MKSearch _search = null;
	/**
	 * Read when results arrive, not when a search starts, so it can be set or replaced after a
	 * search is issued; while null, results are dropped.
	 */
	private OnPointSearchResultListener _onPointSearchResultListener = null;
	
	private MKSearchListener _listener = new MKSearchListener() {

		public void onGetAddrResult(MKAddrInfo result, int error) {
			// Do nothing by default
		}

		public void onGetBusDetailResult(MKBusLineResult result, int error) {
			// Do nothing by default
		}

		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			// Do nothing by default
		}

		public void onGetPoiDetailSearchResult(int type, int error) {
			// Do nothing by default
		}

		// A null result or null POI list yields an empty list that is still delivered with the
		// error code, so an empty list alone does not show whether the search failed.
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			if (_onPointSearchResultListener != null) {
				List<IPointInfo> list = new Vector<IPointInfo>();
				
				if (result != null) {
					List<MKPoiInfo> poiInfos = result.getAllPoi();
					if (poiInfos != null) {
						for (MKPoiInfo info : poiInfos) {
							list.add(new PointInfo(info.name, info.address, info.city, new GeoPointWrapper(info.pt)));
						}
					}
				}
				
				_onPointSearchResultListener.onPointSearchResult(list, error);
			}
		}

		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {
			// Do nothing by default
		}

		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			// Do nothing by default
		}

		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
			// Do nothing by default
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
			// Do nothing by default
		}
		
	};
	
	/**
	 * The SDK search is bound to the given manager and the internal listener here, so every
	 * search's results come back through _listener.
	 */
	public PointSearch(BMapManager mgr) {
		_search = new MKSearch();
		_search.init(mgr, _listener);
	}
	
	public boolean searchInCity(String city, String key) {
		// True only when the SDK call returns 0; the results themselves arrive later through
		// onGetPoiResult.
		return _search.poiSearchInCity(city, key) == 0;
	}

	public void setOnPointSearchResultListener(
			OnPointSearchResultListener listener) {
		_onPointSearchResultListener = listener;
	}

	public boolean searchNearby(String key, IGeoPoint center, int radius) {
		// Page capacity is set to 50 before each nearby search and never reset, so it stays on the
		// shared MKSearch for later searches.
		_search.setPoiPageCapacity(50);
		// The center is rebuilt as an SDK GeoPoint from its integer E6 latitude and longitude;
		// radius is passed through unchanged.
		return _search.poiSearchNearBy(key, new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6()), radius) == 0;
	}

	public boolean searchInBounds(String key, IGeoPoint lowerLeft,
			IGeoPoint upperRight) {
		return _search.poiSearchInbounds(key, 
				new GeoPoint(lowerLeft.getLatitudeE6(), lowerLeft.getLongitudeE6()), 
				new GeoPoint(upperRight.getLatitudeE6(), upperRight.getLongitudeE6())) == 0;
	}

}
