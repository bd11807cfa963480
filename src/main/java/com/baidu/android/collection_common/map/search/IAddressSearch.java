/*
 * Looks up place details for a point. searchAddress returns a boolean, and the result is delivered
 * through the listener as an IPointInfo plus an int result code.
 */
package com.baidu.android.collection_common.map.search;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.map.IPointInfo;

public interface IAddressSearch {

	public interface OnAddressSearchResultListener{
		public void onAddressSearchResult(IPointInfo point, int resultCode);
	}
	
	public boolean searchAddress(IGeoPoint point);
	
	public void setOnAddressSearchResultListener(OnAddressSearchResultListener listener);
}
