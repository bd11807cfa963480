/*
 * Help item contract: a container key, a condition checker, and a reaction to its result.
 */
package com.baidu.android.collection_common.help;

public interface IHelpItem<T> {
	
	public String getContainerKey();

	public IConditionChecker<T> getConditionChecker();

	public boolean triggerHelp(T container, int conditionResult, Runnable onProcessFinished);

}
