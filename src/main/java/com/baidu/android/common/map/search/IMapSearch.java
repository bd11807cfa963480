/*
 * Empty marker type for map search objects produced by search builders.
 */
package com.baidu.android.common.map.search;

public interface IMapSearch {
}
