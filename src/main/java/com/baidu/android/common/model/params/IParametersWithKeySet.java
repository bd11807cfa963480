/*
 * Combines parameter lookup with key-set access, which AbstractStringParameters' containsKey
 * relies on.
 */
package com.baidu.android.common.model.params;

public interface IParametersWithKeySet
    extends IParameters,
            IHasKeySet
{
}
