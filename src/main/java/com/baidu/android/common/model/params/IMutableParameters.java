package com.baidu.android.common.model.params;

/**
 * IMutableParameters support putting parameters of type integers and strings.
 */
public interface IMutableParameters
    extends IParameters
{
    /**
     * Put a string parameter with the given key.
     * 
     * @param key
     *            The parameter key.
     * @param value
     *            The given value.
     */
    public void putString(String key, String value);

    /**
     * Put an integer parameter with the given key.
     * 
     * @param key
     *            The parameter key.
     * @param value
     *            The given value.
     */
    public void putInt(String key, int value);
}
