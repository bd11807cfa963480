package com.baidu.android.sdkwrappers.map.search;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.map.PointInfo;
import com.baidu.android.collection_common.map.search.IAddressSearch;
import com.baidu.android.sdkwrappers.map.GeoPointWrapper;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Adapts MKSearch reverse geocoding to IAddressSearch. The address arrives later through the
 * listener below, not from searchAddress itself.
 */
public class AddressSearch implements IAddressSearch {
	private MKSearch _search = null;
	private OnAddressSearchResultListener _onAddressSearchResultListener = null;

	private MKSearchListener _listener = new MKSearchListener() {

		// The point searched for comes back with its address; the error code is passed on as is.
		public void onGetAddrResult(MKAddrInfo info, int error) {
			if (_onAddressSearchResultListener != null) {
				_onAddressSearchResultListener.onAddressSearchResult(info == null ? null
						: new PointInfo(info.strAddr, info.strAddr, null, new GeoPointWrapper(info.geoPt)), error);
			}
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

		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			// Do nothing by default
		}

		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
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

	public AddressSearch(BMapManager mgr) {
		_search = new MKSearch();
		_search.init(mgr, _listener);
	}

	public boolean searchAddress(IGeoPoint point) {
		// True only when MKSearch returns 0; the address comes later through the listener.
		return _search.reverseGeocode(new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6())) == 0;
	}

	public void setOnAddressSearchResultListener(OnAddressSearchResultListener listener) {
		_onAddressSearchResultListener = listener;
	}
}
