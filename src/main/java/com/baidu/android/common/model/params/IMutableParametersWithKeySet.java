/*
 * Combines writable parameters with readable parameters that expose their key set.
 */
package com.baidu.android.common.model.params;

public interface IMutableParametersWithKeySet
    extends IMutableParameters,
            IParametersWithKeySet
{
}
