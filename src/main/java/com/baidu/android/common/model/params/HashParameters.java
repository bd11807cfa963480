/*
 * Keeps string parameters in a HashMap and answers lookups, puts and key checks directly from it,
 * instead of scanning the inherited key set.
 */
package com.baidu.android.common.model.params;

import java.util.HashMap;
import java.util.Set;

public class HashParameters
    extends AbstractMutableStringParameters
{
    HashMap<String, String> _map = new HashMap<String, String>();

    @Override
    public String getString(String key)
    {
        // A missing key gives null, and so does a key stored with a null value.
        return (_map.containsKey(key) ? _map.get(key) : null);
    }

    @Override
    public void putString(String key, String value)
    {
        _map.put(key, value);
    }

    @Override
    public boolean containsKey(String key)
    {
        return _map.containsKey(key);
    }

    @Override
    public Set<String> keySet()
    {
        return _map.keySet();
    }
}
