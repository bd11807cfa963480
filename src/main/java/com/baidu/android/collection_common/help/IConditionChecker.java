/*
 * Tests a container against runtime conditions and returns an int such as RESULT_TRUE or
 * RESULT_FALSE.
 */
package com.baidu.android.collection_common.help;

import com.baidu.android.collection_common.model.params.IParameters;

public interface IConditionChecker<T> {

	public static final int RESULT_TRUE = 1;

	public static final int RESULT_FALSE = 0;

	public int checkCondition(final T container, IParameters runtimeCondition);
}
