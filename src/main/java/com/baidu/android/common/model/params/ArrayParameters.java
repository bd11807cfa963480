package com.baidu.android.common.model.params;

/**
 * ArrayParameters stores parameters in two arrays, one for the keys and one
 * for the values.
 */
public class ArrayParameters extends AbstractArrayParameters
{
    private String[] _keys;

    private String[] _values;

    /**
     * Construct the array parameters with the array of parameters in key-value
     * pairs. A trailing key without a value is ignored.
     * 
     * @param params Parameters in key-value pairs.
     */
    public ArrayParameters(String... params)
    {
        // Null or fewer than two items leave both arrays null, so getKeys and getValues then
        // return null.
        if (params != null && params.length >= 2)
        {
            // Integer division drops a trailing unpaired key: five items give two pairs.
            int paramCount = params.length / 2;
            _keys = new String[paramCount];
            _values = new String[paramCount];
            for (int i = 0; i < paramCount; i++)
            {
                _keys[i] = params[i * 2];
                _values[i] = params[i * 2 + 1];
            }
        }
    }

    /**
     * Construct the array parameters with the array of keys and values.
     * 
     * @param keys The array of keys
     * @param values The array of values.
     */
    public ArrayParameters(String[] keys, String[] values)
    {
        // The arrays are kept as given, and nothing checks that both have the same length.
        _keys = keys;
        _values = values;
    }

    @Override
    public String[] getKeys()
    {
        return _keys;
    }

    @Override
    public String[] getValues()
    {
        return _values;
    }
}
