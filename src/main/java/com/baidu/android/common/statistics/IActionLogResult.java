/*
 * Empty marker type that IStatisticsManager.logEventForResult returns; it declares no members.
 */
package com.baidu.android.common.statistics;

public interface IActionLogResult {
    
}
