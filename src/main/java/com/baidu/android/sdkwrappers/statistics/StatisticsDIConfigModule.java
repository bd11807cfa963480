/*
 * Guice module that makes every injected IStatisticsManager a BDStatisticsManager, so statistics
 * calls reach StatService.
 */
package com.baidu.android.sdkwrappers.statistics;

import com.baidu.android.collection_common.statistics.IStatisticsManager;
import com.google.inject.AbstractModule;

public class StatisticsDIConfigModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(IStatisticsManager.class).to(BDStatisticsManager.class);
	}
}
