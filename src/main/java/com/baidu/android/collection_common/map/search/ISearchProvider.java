/*
 * Factory that creates point searches and address searches.
 */
package com.baidu.android.collection_common.map.search;

public interface ISearchProvider {

	public IPointSearch createPointSearch();
	
	public IAddressSearch createAddressSearch();
}
