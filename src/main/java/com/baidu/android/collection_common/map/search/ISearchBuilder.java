/*
 * Builds one search object of a type extending IMapSearch.
 */
package com.baidu.android.collection_common.map.search;

public interface ISearchBuilder<T extends IMapSearch> {

	public T build();
}
