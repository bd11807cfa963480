/*
 * Marker interface with no members, returned by IStatisticsManager.logEventForResult.
 */
package com.baidu.android.collection_common.statistics;

public interface IActionLogResult {
}
