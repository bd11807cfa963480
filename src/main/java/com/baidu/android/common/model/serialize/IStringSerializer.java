package com.baidu.android.common.model.serialize;

/**
 * General interface to define a serializer which can serialize typed objects to
 * string.
 * 
 * @param <T>
 *            Type of the object to be serialized.
 */
public interface IStringSerializer<T>
{
    /**
     * The JSON implementations return null when nothing was composed.
     */
    String serialize(T obj);
}
