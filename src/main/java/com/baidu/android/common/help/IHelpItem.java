/*
 * One help element: a container key, a condition checker, and an action that applies the checker's
 * result and reports whether help was shown.
 */
package com.baidu.android.common.help;

public interface IHelpItem<T> {
    
    public String getContainerKey();
    
    public IConditionChecker<T> getConditionChecker();
    
    public boolean triggerHelp(T container, int result, Runnable callback);
}
