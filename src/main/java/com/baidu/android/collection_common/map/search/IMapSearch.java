/*
 * Empty marker type bounding which searches ISearchBuilder can build.
 */
package com.baidu.android.collection_common.map.search;

public interface IMapSearch {

}
