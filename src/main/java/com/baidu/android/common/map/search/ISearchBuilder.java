/*
 * Builds a map search object of the type named by its parameter.
 */
package com.baidu.android.common.map.search;

public interface ISearchBuilder<T extends IMapSearch> {
	T build();
}
