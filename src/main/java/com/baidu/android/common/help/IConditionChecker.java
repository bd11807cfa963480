/*
 * Decides whether help applies to a container. The result is an int, so an item such as
 * CountViewHelpItem can read it as a count, while others compare it with these two constants.
 */
package com.baidu.android.common.help;

import com.baidu.android.common.model.params.IParameters;

public interface IConditionChecker<T> {
    public final static int RESULT_FALSE = 0;
    public final static int RESULT_TRUE = 1;
    int checkCondition(T container, IParameters runtimeParams);
}
