/*
 * Derives integer lookups and key checks from a subclass's string lookup and key set, so
 * subclasses supply only those two.
 */
package com.baidu.android.common.model.params;

import com.baidu.android.common.util.DataHelper;

public abstract class AbstractStringParameters
    implements IParametersWithKeySet
{
    @Override
    public int getInt(String key, int defaultValue)
    {
        String value = getString(key);

        return DataHelper.parseInt(value, defaultValue);
    }

    @Override
    public boolean containsKey(String key)
    {
        return keySet().contains(key);
    }
}
