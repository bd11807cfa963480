package com.baidu.android.common.model.params;

/**
 * IParameters support retrieving parameters of type integers and strings.
 */
public interface IParameters
{
    /**
     * Get a string parameter with the given key. If not found, return null.
     * 
     * @param key The parameter key.
     */
    public String getString(String key);

    /**
     * Get an integer parameter with the given key. If not found, return the
     * default value.
     * 
     * @param key The parameter key.
     * @param defaultValue The default value to return if the parameter has not
     *            been set.
     */
    public int getInt(String key, int defaultValue);

    /** Check whether the parameters contain a key. */
    public boolean containsKey(String key);
}
