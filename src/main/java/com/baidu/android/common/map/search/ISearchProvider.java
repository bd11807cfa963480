/*
 * Factory that creates address searches and point searches for map lookups.
 */
package com.baidu.android.common.map.search;

public interface ISearchProvider {

    IAddressSearch createAddressSearch();

    IPointSearch createPointSearch();
}
